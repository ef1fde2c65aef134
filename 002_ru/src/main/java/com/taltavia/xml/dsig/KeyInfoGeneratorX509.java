/*
 * Writes an XML KeyInfo block for one X.509 certificate: the subject's distinguished name as
 * escaped character data, then the certificate's encoded form in Base64, nested inside X509Data
 * with fixed indentation.
 */
package com.taltavia.xml.dsig;

import java.io.IOException;
import java.io.Writer;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class KeyInfoGeneratorX509 implements KeyInfoGenerator {

  X509Certificate cert;

  public KeyInfoGeneratorX509(X509Certificate cert) {
    this.cert = cert;
  }

  public void write(Writer writer) throws IOException {
    writer.write("  <KeyInfo>\n");
    writer.write("    <X509Data>\n");
    writer.write("      <X509SubjectName>");
    // The name is escaped because distinguished names may contain characters such as & or < that
    // would break the XML.
    XSignature.writeEscapedCharData(writer, cert.getSubjectDN().getName());
    writer.write("</X509SubjectName>\n");
    writer.write("      <X509Certificate>\n");

    try {
      byte[] encoded = cert.getEncoded();
      Base64.encode(encoded, 0, encoded.length, writer);
    } catch (CertificateEncodingException cee) {
      // Encoding failures are rethrown as IOException, so callers of write handle a single checked
      // exception type.
      throw new IOException("KeyInfo.write(): " + cee);
    }

    writer.write("\n      </X509Certificate>\n");
    writer.write("    </X509Data>\n");
    writer.write("  </KeyInfo>\n");
  }
}
