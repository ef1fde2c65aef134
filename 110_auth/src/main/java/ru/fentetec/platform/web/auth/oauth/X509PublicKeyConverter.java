/*
 * Turns a base64 certificate body, such as a JWKS x5c entry, into a PublicKey.
 */
package ru.fentetec.platform.web.auth.oauth;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

import ru.fentetec.platform.web.auth.oauth.provider.CertificateProvider;

public class X509PublicKeyConverter {

    public static PublicKey convert(String publicKeyString) throws CertificateException, IOException {
        String formattedKey = formatPublicKey(publicKeyString);
        return CertificateProvider.getCertificate(formattedKey).getPublicKey();
    }

    private static String formatPublicKey(String publicKey) {
        // Wraps the body in PEM armor so the X.509 parser reads it; there is no line break inside
        // the body or before the END marker.
        return "-----BEGIN CERTIFICATE-----" + '\r' + '\n' + publicKey + "-----END CERTIFICATE-----" + '\r' + '\n';
    }

}
