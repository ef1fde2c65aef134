package com.taltavia.xml.dsig;

import com.taltavia.appmod.AppUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Category;

/**
 * MD5 DigestMethod.
 */
class DigestMethodMD5 extends DigestMethod {

  /**
   * MD5 logger.
   */
  private static Category syslog
    = Category.getInstance(DigestMethodMD5.class.getName());

  /** MD5 */
  static final String URI = "http://www.w3.org/2000/01/xmldsig/md5";

  /** MD5 Digest */
  MessageDigest digest;


  /**
   * Creates an MD5 DigestMethod.
   */
  public DigestMethodMD5() {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException nsae) {
      // NOTE: JDK MUST support MessageDigest.MD5
      throw new RuntimeException("Internal Error: No 'MD5' MessageDigest.");
    }
  }


  /**
   * Gets the URI of the DigestMethod.
   */
  public String getURI() { return URI; }


  /**
   * Resets the DigestMethod.
   */
  public void reset() {
 
    if (syslog.isDebugEnabled())
      syslog.debug("reset: <-.");

    digest.reset();
  }


  /**
   * Returns the values calculated by the DigestMethod.
   */
  public byte[] getDigest() {

    byte[] data = digest.digest();

    if (syslog.isDebugEnabled()) {
      syslog.debug("getDigest: (base64) ["+Base64.encode(data)+"]");
      syslog.debug("getDigest: (hex) ["+new BigInteger(data).toString(16).toUpperCase()+"]");
    }

    return data;
  }


  /**
   * Updates the DigestMethod.
   */
  public void write(int b) {
  
    digest.update((byte) b);
  }


  /**
   * Updates the DigestMethod.
   */
  public void write(byte[] b) {

    if (syslog.isDebugEnabled()) {
      syslog.debug("update: ["+new String(b)+"]");
      syslog.debug("update: (hex) ["+AppUtils.toHexString(b).toUpperCase()+"]");
    }

    digest.update(b);
  }


  /**
   * Updates the DigestMethod.
   */
  public void write(byte[] b, int off, int len) {

    if (syslog.isDebugEnabled()) {
      syslog.debug("update:"+new String(b, off, len));
    }

    digest.update(b, off, len);
  }
}
