package ru.fentetec.platform.licensing.tools.crypto;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Checks signed XML licences (W3C XML Signature, enveloped, with the X.509 chain of the signer in
 * KeyInfo) and their certificates.
 */
public class CryptoManager {

    /**
     * Validates the document's signature with the key of the signer's certificate and returns the
     * certificates of its KeyInfo, the signer's first. An unsigned document, a signature that does
     * not validate or a KeyInfo without a certificate throws SecurityException.
     */
    public static Certificate[] getCertificates(Document document) throws Exception {
        Node signatureNode = findSignature(document);
        if (signatureNode == null) {
            throw new SecurityException("The document is not signed");
        }
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        DOMValidateContext context = new DOMValidateContext(new X509KeySelector(), signatureNode);
        // The signed data is referenced by its Id attributes as well as by the empty URI.
        markIdAttributes(document.getDocumentElement());
        XMLSignature signature = factory.unmarshalXMLSignature(context);
        List<X509Certificate> certificates = getKeyInfoCertificates(signature.getKeyInfo());
        if (certificates.isEmpty()) {
            throw new SecurityException("The signature holds no certificate");
        }
        boolean valid;
        try {
            valid = signature.validate(context);
        } catch (Exception e) {
            throw new SecurityException("Invalid signature: " + e.getMessage(), e);
        }
        if (!valid) {
            throw new SecurityException("Invalid signature: the document was changed after signing or is signed by another key");
        }
        return certificates.toArray(new Certificate[0]);
    }

    /**
     * Checks that each certificate of the chain is signed by the next one and the last by itself;
     * returns the signer's certificate.
     */
    public static Certificate verifyDocumentAndCertificate(Certificate[] certificates) throws Exception {
        if (certificates == null || certificates.length == 0) {
            throw new SecurityException("The signature holds no certificate");
        }
        for (int i = 0; i < certificates.length; i++) {
            Certificate issuer = i + 1 < certificates.length ? certificates[i + 1] : certificates[i];
            certificates[i].verify(issuer.getPublicKey());
        }
        return certificates[0];
    }

    /**
     * Checks that the chain of the signature leads to the trusted certificate given as DER or
     * Base64 bytes: one of its certificates is the trusted one or is signed by it. Unless
     * ignoreExpired, every certificate of the chain must be valid today. Returns the trusted
     * certificate; throws SecurityException otherwise.
     */
    public static Certificate verifyDocumentAndCertificate(Certificate[] certificates, byte[] trustedCertificate,
            boolean ignoreExpired) throws Exception {
        if (certificates == null || certificates.length == 0) {
            throw new SecurityException("The signature holds no certificate");
        }
        X509Certificate trusted = loadCertificate(trustedCertificate);
        if (!ignoreExpired) {
            for (Certificate certificate : certificates) {
                ((X509Certificate) certificate).checkValidity();
            }
        }
        for (int i = 0; i < certificates.length; i++) {
            if (trusted.equals(certificates[i]) || isSignedBy(certificates[i], trusted)) {
                // the certificates below it must each be signed by the next one
                for (int j = 0; j < i; j++) {
                    certificates[j].verify(certificates[j + 1].getPublicKey());
                }
                return trusted;
            }
        }
        throw new SecurityException("The licence is not signed by a trusted certificate: "
                + ((X509Certificate) certificates[0]).getSubjectX500Principal().getName());
    }

    private static boolean isSignedBy(Certificate certificate, Certificate issuer) {
        try {
            certificate.verify(issuer.getPublicKey());
            return true;
        } catch (java.security.GeneralSecurityException e) {
            return false;
        }
    }

    public static Date getEndDate(Certificate certificate) {
        return ((X509Certificate) certificate).getNotAfter();
    }

    private static X509Certificate loadCertificate(byte[] data) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        try {
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decodeBase64(data)));
        }
    }

    private static Node findSignature(Document document) {
        NodeList nodes = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        return nodes.getLength() == 0 ? null : nodes.item(0);
    }

    private static void markIdAttributes(org.w3c.dom.Element element) {
        if (element.hasAttribute("Id")) {
            element.setIdAttribute("Id", true);
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof org.w3c.dom.Element) {
                markIdAttributes((org.w3c.dom.Element) children.item(i));
            }
        }
    }

    private static List<X509Certificate> getKeyInfoCertificates(KeyInfo keyInfo) {
        List<X509Certificate> result = new ArrayList<>();
        if (keyInfo == null) {
            return result;
        }
        for (Object info : keyInfo.getContent()) {
            if (info instanceof X509Data) {
                for (Object data : ((X509Data) info).getContent()) {
                    if (data instanceof X509Certificate) {
                        result.add((X509Certificate) data);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Takes the key of the first certificate of KeyInfo: the signer's.
     */
    private static class X509KeySelector extends KeySelector {
        @Override
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                XMLCryptoContext context) throws KeySelectorException {
            List<X509Certificate> certificates = getKeyInfoCertificates(keyInfo);
            if (certificates.isEmpty()) {
                throw new KeySelectorException("The signature holds no certificate");
            }
            final PublicKey key = certificates.get(0).getPublicKey();
            return new KeySelectorResult() {
                @Override
                public Key getKey() {
                    return key;
                }
            };
        }
    }

    private CryptoManager() {
    }
}
