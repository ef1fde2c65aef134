package com.taltavia.xml.dsig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 DigestMethod.
 */
class DigestMethodSHA1 extends DigestMethod {

  /** SHA1 */
  static final String URI = "http://www.w3.org/2000/01/xmldsig/sha1";

  /** SHA-1 Digest */
  MessageDigest digest;


  /**
   * Creates a SHA-1 DigestMethod.
   */
  public DigestMethodSHA1() {
    try {
      digest = MessageDigest.getInstance("SHA");
    } catch (NoSuchAlgorithmException nsae) {
      // NOTE: JDK MUST support MessageDigest.SHA
      throw new RuntimeException("Internal Error: No 'SHA' MessageDigest.");
    }
  }


  /**
   * Gets the URI of the DigestMethod.
   */
  public String getURI() { return URI; }


  /**
   * Resets the DigestMethod.
   */
  public void reset() { digest.reset(); }


  /**
   * Returns the values calculated by the DigestMethod.
   */
  public byte[] getDigest() { return digest.digest(); }


  /**
   * Updates the DigestMethod.
   */
  public void write(int b) { digest.update((byte) b); }


  /**
   * Updates the DigestMethod.
   */
  public void write(byte[] b) { digest.update(b); }


  /**
   * Updates the DigestMethod.
   */
  public void write(byte[] b, int off, int len) { digest.update(b, off, len); }

}
