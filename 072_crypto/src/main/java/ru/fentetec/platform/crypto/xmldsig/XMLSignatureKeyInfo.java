/*
 * Parses a ds:KeyInfo element once, in the constructor, into a read-only list of its child
 * elements in document order. Children are matched by local name only, so the namespace of a child
 * is not checked.
 */
package ru.fentetec.platform.crypto.xmldsig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The ds:KeyInfo of a parsed signature: its X509Data children become {@link XMLSignatureX509Data},
 * any other child stays a {@link DOMStructure}. Read only.
 */
public class XMLSignatureKeyInfo extends DOMStructure implements KeyInfo {

	private final String id;
	private final List<XMLStructure> content = new ArrayList<XMLStructure>();

	public XMLSignatureKeyInfo(Element keyInfoElement) throws MarshalException {
		super(keyInfoElement);
		// A missing Id attribute gives null instead of the empty string that getAttribute returns.
		this.id = keyInfoElement.hasAttribute("Id") ? keyInfoElement.getAttribute("Id") : null;
		for (Node child = keyInfoElement.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// A malformed certificate in this child makes the whole constructor fail with
			// MarshalException.
			if ("X509Data".equals(child.getLocalName())) {
				content.add(new XMLSignatureX509Data((Element) child));
			} else {
				content.add(new DOMStructure(child));
			}
		}
	}

	@Override
	public List getContent() {
		// Entries are XMLSignatureX509Data or DOMStructure objects; callers cannot add or remove
		// them.
		return Collections.unmodifiableList(content);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void marshal(XMLStructure parent, XMLCryptoContext context) throws MarshalException {
		// Only reading is supported; marshalling a KeyInfo back to XML always throws.
		throw new MarshalException("Marshal method for XMLSignatureKeyInfo not implemented");
	}
}
