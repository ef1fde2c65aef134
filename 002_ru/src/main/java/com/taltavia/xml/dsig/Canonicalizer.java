package com.taltavia.xml.dsig;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Canonicalizer.  Infoset may be either a DOM tree or a SAX event stream.
 */
public abstract class Canonicalizer {

  /** Bundled concretes */
  protected static Hashtable concretes = new Hashtable();

  /** (W3C) Canonical XML 19991115 */
  public static final String W3C = CanonicalizerW3C.URI;
   

  static {
    concretes.put(W3C, "com.taltavia.xml.dsig.CanonicalizerW3C");
  }


  /**
   * Gets the Canonicalizer implementation.
   */
  public static Canonicalizer getInstance(String uri) {
 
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

    return (Canonicalizer) obj;
  }


  /**
   * Gets the URI of the Canonicalizer.
   */
  public abstract String getURI();


  /**
   * Canonicalize Infoset to OutputStream.
   */
  public abstract void canonicalize(Infoset info, OutputStream out)
    throws IOException;
   

}
