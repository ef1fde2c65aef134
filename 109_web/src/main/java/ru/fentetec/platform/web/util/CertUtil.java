/*
 * Extracts a client X.509 certificate from a servlet request, either from container-set attributes
 * or from a PEM text header. It also renders subject and issuer names in upper case with short
 * keys.
 */
package ru.fentetec.platform.web.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

/**
 * Вспомогательные функции работы с сертификатами
 */
public class CertUtil {
    private CertUtil() {
    }

    /**
     * Attributes take precedence over the header, and only the first certificate of an attribute
     * chain is used. With no attribute and an empty or missing header the result is null, and a
     * header that fails to parse also yields null.
     */
    public static X509Certificate getCertificate(HttpServletRequest httpRequest) {
        X509Certificate cert = null;
        X509Certificate[] certs =
                (X509Certificate[]) httpRequest.getAttribute("javax.net.ssl.peer_certificates");
        if (certs == null) {
            certs =
                    (X509Certificate[]) httpRequest.getAttribute("javax.servlet.request.X509Certificate");

        }
        if (certs != null && certs.length > 0) {
            cert = certs[0];
        } else {
            String s = httpRequest.getHeader("X-CLIENT-CERT");
            if (s == null || s.isEmpty()) {
                return null;
            }
            try {
                cert = getCertificate(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cert;
    }

    public static X509Certificate getCertificate(String cert) throws IOException, CertificateException {
            final String beginKey = "-----BEGIN CERTIFICATE-----";
            final String endKey =  "-----END CERTIFICATE-----";
            String boundaryCertificate = cert;

            // Puts each marker on its own line so that PEM text sent on a single line, as a header
            // value can be, becomes parseable.
            boundaryCertificate = boundaryCertificate.replace(beginKey, beginKey + '\n');
            boundaryCertificate = boundaryCertificate.replace(endKey, '\n' + endKey);

            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Bytes use the platform default charset; PEM text is ASCII, so any charset that
            // extends ASCII gives the same bytes.
            final X509Certificate x509cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(boundaryCertificate.getBytes()));

            return x509cert;

    }

    public static String getSubjectDN(X509Certificate cert) {
        String subjectDN = "";
        if (cert != null) {
            subjectDN = formatDN(cert.getSubjectDN().toString());
        }
        return subjectDN;
    }


    public static String getIssuerDN(X509Certificate cert) {
        String issuerDN = "";
        if (cert != null) {
            issuerDN = formatDN(cert.getIssuerDN().toString());
        }
        return issuerDN;
    }

    /**
     * For example, "cn=test, st=region" becomes "CN=TEST, S=REGION"; the whole string, values
     * included, is upper-cased.
     */
    private static String formatDN(String dn) {
        String s = dn.toUpperCase();
        s = s.replace("ST=", "S=");
        s = s.replace("EMAILADDRESS=", "E=");
        return s;
    }


}
