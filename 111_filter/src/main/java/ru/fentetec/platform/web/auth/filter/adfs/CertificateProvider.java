/*
 * Parses a certificate by encoding the string as UTF-8 bytes and passing them to the standard
 * X.509 CertificateFactory, which reads PEM text between BEGIN and END markers. Malformed input
 * raises CertificateException, and try-with-resources closes the stream.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class CertificateProvider {
    public static Certificate getCertificate(String publicKeyString) throws CertificateException, IOException {
        try (InputStream targetStream = new ByteArrayInputStream(publicKeyString.getBytes(StandardCharsets.UTF_8))) {
            return CertificateFactory.getInstance("X.509").generateCertificate(targetStream);
        }
    }
}
