/*
 * Wraps an already parsed XML Signature element so it can be handed around as an XMLSignature,
 * while reading only its Id attribute and an optional KeyInfo child. The constructor walks the
 * children in schema order: SignedInfo, then SignatureValue, then the element after it.
 * getCertificate then goes from that key info through its X509Data content to a single
 * certificate.
 */
package ru.fentetec.platform.crypto.xmldsig;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

import org.w3c.dom.Element;

import ru.fentetec.platform.crypto.Tools.DOMUtils;

/**
 * Представление информации о подписи в формате {@link XMLSignature}.<br> 
 * Кроме того, что информация о подписи обладает всеми характеристиками мета-данных DOM, она также обладает полями любого объекта {@link XMLSignature}.
 * 
 * @see DOMStructure
 * @see XMLSignature
 */
public class XMLSignatureInfo extends DOMStructure implements XMLSignature {
	/**
	 * Идентифицирует подпись.
	 */
	private String id;
	
	/**
	 * Информация о подписанте. Используется для идентификации подписанта.
	 */
	private XMLSignatureKeyInfo ki;

	/**
	 * Expects SignedInfo and SignatureValue to come first. ki stays null when nothing follows
	 * SignatureValue or when the next element's local name is not KeyInfo.
	 */
	public XMLSignatureInfo(Element sigElem) throws MarshalException {
		super(sigElem);
		this.id = DOMUtils.getAttributeValue(sigElem, "Id");
		Element siElem = DOMUtils.getFirstChildElement(sigElem, "SignedInfo");
		Element sigValElem = DOMUtils.getNextSiblingElement(siElem,"SignatureValue");
		Element nextSibling = DOMUtils.getNextSiblingElement(sigValElem);
		// Compares only the local name, so a KeyInfo element is accepted whatever its namespace
		// prefix.
		if (nextSibling != null && nextSibling.getLocalName().equals("KeyInfo")) {
		  this.ki = new XMLSignatureKeyInfo(nextSibling);
		  nextSibling = DOMUtils.getNextSiblingElement(nextSibling);
		}
	}

	@Override
	public boolean validate(XMLValidateContext validateContext) throws XMLSignatureException {
		throw new XMLSignatureException("Validate method for XMLSignatureInfo not implemented");
	}

	@Override
	public XMLSignatureKeyInfo getKeyInfo() {
		return ki;
	}

	@Override
	public SignedInfo getSignedInfo() {
		return null;
	}

	@Override
	public List getObjects() {
		return Collections.emptyList();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public SignatureValue getSignatureValue() {
		return null;
	}

	@Override
	public void sign(XMLSignContext signContext) throws MarshalException, XMLSignatureException {
		throw new XMLSignatureException("Sign method for XMLSignatureInfo not implemented");
	}

	@Override
	public KeySelectorResult getKeySelectorResult() {
		return null;
	}

	/**
	 * Возвращает сертификат из информации о подписанте.
	 */
	public X509Certificate getCertificate() {
		// The result is null when there is no KeyInfo, no X509Data entry in it, or no certificate
		// inside that entry.
		XMLSignatureX509Data x509Data = getX509Data(); 
		return getCertificate(x509Data);
	}

	/**
	 * Возвращает информацию о подписанте.
	 */
	private XMLSignatureX509Data getX509Data() {
		XMLSignatureX509Data x509Data = null;
	    // Null key info or null content gives a null X509Data, which getCertificate(x509Data)
	    // turns into a null certificate.
	    if (ki != null && ki.getContent() != null) {
	        for (Object elem : ki.getContent()) {   
	            // Nothing breaks out of the loop, so with several X509Data entries the last one is
	            // kept.
	            if (elem instanceof XMLSignatureX509Data) {
	                x509Data = (XMLSignatureX509Data) elem;
	            }
	        }
	    }
		return x509Data;
	}

	/**
	 * Возвращает сертификат из информации о подписанте.
	 * 
	 * @param x509Data	Информация о подписанте.
	 */
	private X509Certificate getCertificate(XMLSignatureX509Data x509Data) {
		X509Certificate cert = null;
		if (x509Data != null) {
			for (Object elem : x509Data.getContent()) {   
				// Entries of other types are skipped, and the last certificate found is returned.
				if (elem instanceof X509Certificate) {
					cert = (X509Certificate) elem;
				}
			}
		}
		return cert;
	}
}
