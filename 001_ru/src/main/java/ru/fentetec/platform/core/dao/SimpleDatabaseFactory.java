/*
 * Builds a SimpleDatabase from the data-source child of a database element, or returns null when
 * that child is absent.
 */
package ru.fentetec.platform.core.dao;

import org.dom4j.Element;

import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

public class SimpleDatabaseFactory implements DatabaseFactory {

	/* (non-Javadoc)
	 * @see ru.fentetec.platform.core.dao.DatabaseFactory#create(org.dom4j.Element, ru.fentetec.platform.core.dao.datasource.DataSourceLookup, ru.fentetec.platform.core.dao.datasource.ConnectionFactory)
	 */
	@Override
	public Database create(Element domElement, DataSourceLookup dataSourceLookup, ConnectionFactory connectionFactory) {
		SimpleDatabase db = new SimpleDatabase();
		Element el = domElement.element("data-source");
		// Returning null lets DatabaseUnit try its other factories, and it fails if more than one
		// factory answers.
		if (el != null) {
			db.setDataSource(dataSourceLookup.getDataSource(el.getTextTrim()));
			// parseBoolean yields false for a missing attribute or any value other than "true",
			// ignoring case.
			db.setReadOnly(Boolean.parseBoolean(el.attributeValue("read-only")));
			db.setConnectionReleaseMode(ConnectionReleaseMode.parse(el.attributeValue("connection-release-mode")));
			return db;
		}
		return null;
	}

}
