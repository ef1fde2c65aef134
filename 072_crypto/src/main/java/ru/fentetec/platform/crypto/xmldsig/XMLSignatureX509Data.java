/*
 * Turns a ds:X509Data element into a read-only list in document order. All parsing happens in the
 * constructor, so an instance exists only if every certificate child decoded.
 */
package ru.fentetec.platform.crypto.xmldsig;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The ds:X509Data of a parsed KeyInfo: each ds:X509Certificate child (Base64 DER) becomes an
 * X509Certificate, any other child (subject name, serial ...) is kept as its text.
 */
public class XMLSignatureX509Data extends DOMStructure implements X509Data {

	private final List<Object> content = new ArrayList<Object>();

	public XMLSignatureX509Data(Element x509DataElement) throws MarshalException {
		super(x509DataElement);
		for (Node child = x509DataElement.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if ("X509Certificate".equals(child.getLocalName())) {
				try {
					// The MIME decoder skips line breaks and other characters outside the Base64
					// alphabet, so wrapped text decodes. Bad padding throws
					// IllegalArgumentException, which is caught below.
					byte[] der = java.util.Base64.getMimeDecoder().decode(child.getTextContent());
					content.add(CertificateFactory.getInstance("X.509")
							.generateCertificate(new ByteArrayInputStream(der)));
				} catch (CertificateException | IllegalArgumentException e) {
					// Both Base64 and certificate errors surface as one MarshalException, which
					// keeps the cause.
					throw new MarshalException("Invalid X509Certificate", e);
				}
			} else {
				// getTextContent joins all descendant text, including surrounding whitespace.
				content.add(child.getTextContent());
			}
		}
	}

	@Override
	public List getContent() {
		return Collections.unmodifiableList(content);
	}
}
