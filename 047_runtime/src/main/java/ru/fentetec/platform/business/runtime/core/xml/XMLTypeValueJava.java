/*
 * Keeps XML as text, a parsed DOM document or both, and converts lazily: getDocument parses the
 * text and getStringValue serializes the document, each storing the result in the empty field so
 * later calls reuse it. createXML drops any cached document so the next getDocument parses the new
 * text. A failed conversion raises XMLParsingFailedException carrying only a fixed message.
 */
package ru.fentetec.platform.business.runtime.core.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ru.fentetec.platform.core.runtime.exception.XMLParsingFailedException;

/**
 * XML held in the JVM, as text, as a DOM document or both; each form is made from the other when
 * first asked for. Neither form means null XML.
 */
public class XMLTypeValueJava implements XMLTypeValue {

	private String text;
	private Document document;

	/**
	 * Both fields start null, so a value made this way reports null XML.
	 */
	XMLTypeValueJava() {
	}

	XMLTypeValueJava(String text) {
		this.text = text;
	}

	XMLTypeValueJava(Document document) {
		this.document = document;
	}

	@Override
	public boolean isNull_booleanValue() {
		return text == null && document == null;
	}

	@Override
	public Document getDocument() {
		// Parses only when there is text and no cached document; with neither form, null is
		// returned.
		if (document == null && text != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setExpandEntityReferences(false);
				// These features stop the parser from loading external DTDs and external general
				// or parameter entities, so only the given text is read. A parser that rejects a
				// feature throws here, and that surfaces as the same parse failure.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
			} catch (Exception e) {
				throw new XMLParsingFailedException("xmltype.getDocument call");
			}
		}
		return document;
	}

	@Override
	public String getStringValue() {
		// Serializes only when there is a document and no cached text; the output keeps the XML
		// declaration because it is not omitted.
		if (text == null && document != null) {
			try {
				Transformer t = TransformerFactory.newInstance().newTransformer();
				t.setOutputProperty(OutputKeys.METHOD, "xml");
				StringWriter out = new StringWriter();
				t.transform(new DOMSource(document), new StreamResult(out));
				text = out.toString();
			} catch (Exception e) {
				throw new XMLParsingFailedException("xmltype.getStringVal call");
			}
		}
		return text;
	}

	@Override
	public void createXML(String xmlval) {
		this.text = xmlval;
		// Clearing the document keeps getDocument from returning the old tree; a null xmlval
		// leaves both fields null, which makes this null XML.
		this.document = null;
	}
}
