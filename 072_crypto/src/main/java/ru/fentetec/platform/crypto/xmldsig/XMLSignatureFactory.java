package ru.fentetec.platform.crypto.xmldsig;

import javax.xml.crypto.MarshalException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a ds:Signature element of a document into its {@link XMLSignatureInfo}.
 */
public class XMLSignatureFactory {

	public XMLSignatureInfo unmarshal(Node signatureNode) throws MarshalException {
		if (!(signatureNode instanceof Element)) {
			throw new MarshalException("Signature element expected");
		}
		return new XMLSignatureInfo((Element) signatureNode);
	}
}
