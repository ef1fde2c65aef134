package com.taltavia.xml.dsig;

import com.taltavia.gss.SKSCertificate;

import java.io.IOException;
import java.io.Writer;

/**
 * KeyInfoGeneratorSKS generates KeyInfo for SKS.
 */
public class KeyInfoGeneratorSKS implements KeyInfoGenerator {

  SKSCertificate cert;

  /**
   * Creates a KeyInfoGeneratorSKS instance.
   */
  public KeyInfoGeneratorSKS(SKSCertificate cert) { this.cert = cert; }

  /**
   * Generate KeyInfo for signature.
   */
  public void write(Writer writer) throws IOException {
    writer.write("  <KeyInfo>\n");
    writer.write("<KeyName>SKS</KeyName>\n");
    writer.write("  </KeyInfo>\n");
  }

}
