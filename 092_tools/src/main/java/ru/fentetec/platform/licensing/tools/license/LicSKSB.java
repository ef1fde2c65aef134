package ru.fentetec.platform.licensing.tools.license;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.fentetec.platform.licensing.tools.crypto.CryptoManager;
import ru.fentetec.platform.licensing.tools.crypto.Utils;
import ru.fentetec.platform.licensing.tools.installation.Signature;
import ru.fentetec.platform.licensing.tools.installation.Signer;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;

/**
 * Проверка подписи эталона: подписанный XML-файл (XML Signature с цепочкой сертификатов
 * подписанта). При успехе эталон получает текст без подписи и сведения о подписанте.
 */
class LicSKSB {

    private static final String MODULE_NAME = "LicSKSB";

    public boolean checkSignedXml(AbstractLicenseSignedData data) {
        String subName = "checkSignedXml";
        SignedXmlDocument signedXml = new SignedXmlDocument();
        try (InputStream inputStream = new FileInputStream(data.getSignedFile())) {
            Document document = Utils.createDocument(inputStream);
            Certificate[] certificates = CryptoManager.getCertificates(document);
            CryptoManager.verifyDocumentAndCertificate(certificates);
            for (Certificate certificate : certificates) {
                try {
                    ((X509Certificate) certificate).checkValidity();
                    signedXml.addSignature(certificate);
                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                    signedXml.addExpireSignature(certificate);
                    signedXml.setErrorDescription(e.getMessage());
                }
            }
            removeSignature(document);
            signedXml.setOriginalText(toText(document));
        } catch (Exception e) {
            signedXml.setErrorDescription(e.getMessage());
        }

        if (signedXml.isValidSignature() != 1) {
            Log.get().writeFormat("Signature of [" + data.getSignedFile() + "] is not valid: "
                    + signedXml.getErrorDescription(), MODULE_NAME, subName, LogLevel.LICENSE);
            return false;
        }

        X509Certificate signerCertificate = (X509Certificate) signedXml.getSignatures().get(0);
        Signer signer = new Signer();
        signer.setName(signerCertificate.getSubjectDN().getName());
        signer.getCert().setSubject(signerCertificate.getSubjectDN().getName());
        signer.getCert().setIssuer(signerCertificate.getIssuerDN().getName());
        signer.getCert().setValidFrom(signerCertificate.getNotBefore());
        signer.getCert().setValidTo(signerCertificate.getNotAfter());
        Signature signature = new Signature();
        signature.setSigner(signer);
        data.addSignatures(signature);

        return data.setContent(signedXml.getOriginalText());
    }

    private static void removeSignature(Document document) {
        NodeList nodes = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        for (int i = nodes.getLength() - 1; i >= 0; i--) {
            Node node = nodes.item(i);
            node.getParentNode().removeChild(node);
        }
    }

    private static String toText(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }
}
