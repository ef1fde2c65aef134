package com.taltavia.xml.dsig;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * DigestMethod extends OutputStream.
 */
public abstract class DigestMethod extends OutputStream {

  /** Bundled concretes */
  protected static Hashtable concretes = new Hashtable();


  /** An SHA-1 digest.  */
  public static final String SHA1 = DigestMethodSHA1.URI;

  /** An MD5 digest. */
  public static final String MD5 = DigestMethodMD5.URI;
  
    

  static {
    concretes.put(SHA1, "com.taltavia.xml.dsig.DigestMethodSHA1");
    concretes.put(MD5, "com.taltavia.xml.dsig.DigestMethodMD5");
  }
  

  /**
   * Gets the DigestMethod implementation.
   */
  public static DigestMethod getInstance(String uri) {
 
    if (uri == null) return null;

    String className = (String) concretes.get(uri);
    if (className == null) return null;

    Object obj;
    try {
      obj = Class.forName(className).newInstance();
    } catch (ClassNotFoundException cnfe) {
      return null;
    } catch (InstantiationException ie) {
      return null;
    } catch (IllegalAccessException iae)  {
      return null;
    }

    return (DigestMethod) obj;
  }


  // methods

  /**
   * Gets the URI of the DigestMethod.
   */
  public abstract String getURI();


  /**
   * Resets the DigestMethod.
   */
  public abstract void reset();


  /**
   * Returns the values calculated by the DigestMethod.
   */
  public abstract byte[] getDigest();


  /**
   * Updates the DigestMethod.
   */
  public abstract void write(int b);


  /**
   * Updates the DigestMethod.
   */
  public abstract void write(byte[] b);


  /**
   * Updates the DigestMethod.
   */
  public abstract void write(byte[] b, int off, int len);

}
