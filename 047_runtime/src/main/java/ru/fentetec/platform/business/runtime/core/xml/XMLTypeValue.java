package ru.fentetec.platform.business.runtime.core.xml;

import org.w3c.dom.Document;

/**
 * The content of an xmltype: Oracle's XMLType (XMLTypeValueOracle) or a DOM document held in the
 * JVM (XMLTypeValueJava). XMLTypeValueFactory makes them.
 */
public interface XMLTypeValue {

	/** True for SQL-null XML. */
	boolean isNull_booleanValue();

	/** The XML as a DOM document. */
	Document getDocument();

	/** The XML as text. */
	String getStringValue();

	/** Replaces the content with the XML parsed from the text. */
	void createXML(String xmlval);
}
