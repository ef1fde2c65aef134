package ru.fentetec.platform.crypto.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Walks the elements of a namespace-aware DOM (the XMLDSig Signature element and its children).
 */
public class DOMUtils {

	public static Document getDocument(byte[] data, String charset) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		return factory.newDocumentBuilder()
				.parse(new InputSource(new InputStreamReader(new ByteArrayInputStream(data), charset)));
	}

	/**
	 * The attribute's value, or null when the element has no such attribute.
	 */
	public static String getAttributeValue(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The first child element, which must have the given local name (else null).
	 */
	public static Element getFirstChildElement(Element element, String localName) {
		Node child = element.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();
		}
		return hasLocalName(child, localName) ? (Element) child : null;
	}

	public static Element getNextSiblingElement(Element element) {
		if (element == null) {
			return null;
		}
		Node sibling = element.getNextSibling();
		while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE) {
			sibling = sibling.getNextSibling();
		}
		return (Element) sibling;
	}

	/**
	 * The next sibling element, which must have the given local name (else null).
	 */
	public static Element getNextSiblingElement(Element element, String localName) {
		Element sibling = getNextSiblingElement(element);
		return hasLocalName(sibling, localName) ? sibling : null;
	}

	private static boolean hasLocalName(Node node, String localName) {
		return node != null && localName.equals(node.getLocalName());
	}
}
