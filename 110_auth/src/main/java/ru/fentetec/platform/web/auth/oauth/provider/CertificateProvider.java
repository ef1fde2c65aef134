/*
 * Parses certificate text into a java.security Certificate with the platform's X.509
 * CertificateFactory.
 */
package ru.fentetec.platform.web.auth.oauth.provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class CertificateProvider {


    public static Certificate getCertificate(String publicKeyString) throws CertificateException, IOException {
        // The text is encoded as UTF-8 bytes, and try-with-resources closes the stream even when
        // parsing throws.
        try (InputStream targetStream = new ByteArrayInputStream(publicKeyString.getBytes(StandardCharsets.UTF_8))) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Only one certificate is read; unparsable input throws CertificateException.
            return certificateFactory.generateCertificate(targetStream);
        }
    }

}
