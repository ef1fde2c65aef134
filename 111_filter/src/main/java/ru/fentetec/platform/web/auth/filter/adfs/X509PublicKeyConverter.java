/*
 * Turns a bare base64 certificate, as found in an x5c entry, into a PublicKey. It wraps the text
 * in PEM BEGIN and END CERTIFICATE lines and takes the key from the certificate that
 * CertificateProvider parses.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

public class X509PublicKeyConverter {
    public static PublicKey convert(String publicKeyString) throws CertificateException, IOException {
        String formattedKey = formatPublicKey(publicKeyString);
        return CertificateProvider.getCertificate(formattedKey).getPublicKey();
    }

    private static String formatPublicKey(String publicKey) {
        return new StringBuilder()
                .append("-----BEGIN CERTIFICATE-----\r\n")
                .append(publicKey)
                .append("-----END CERTIFICATE-----\r\n")
                .toString();
    }
}
