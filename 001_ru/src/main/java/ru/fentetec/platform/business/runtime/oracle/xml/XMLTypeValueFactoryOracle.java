/*
 * Produces Oracle-backed XMLTypeValue objects. Two overloads override the generic factory, and two
 * extra overloads wrap an existing XMLType or DOM Document.
 */
package ru.fentetec.platform.business.runtime.oracle.xml;

import oracle.xdb.XMLType;

import org.w3c.dom.Document;

import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValue;
import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValueFactory;

public class XMLTypeValueFactoryOracle extends XMLTypeValueFactory {

	@Override
	public XMLTypeValue create() {
		return new XMLTypeValueOracle();
	}

	@Override
	public XMLTypeValue create(String xml) {
		return new XMLTypeValueOracle(xml);
	}

	/**
	 * The XMLType is wrapped as is, so this method opens no database connection.
	 */
	public XMLTypeValueOracle create(XMLType xmlType) {
		return new XMLTypeValueOracle(xmlType);
	}

	public XMLTypeValueOracle create(Document document) {
		return new XMLTypeValueOracle(document);
	}
}
