/*
 * Builds a PostgreSQLDatabase from a configuration element, looking data sources up by the trimmed
 * text of its child elements.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import org.dom4j.Element;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.DatabaseFactory;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

public class PostgreSQLDatabaseService implements DatabaseFactory {

	@Override
	public Database create(Element domElement, DataSourceLookup dataSourceLookup,
			ConnectionFactory connectionFactory) {
		PostgreSQLDatabase db = new PostgreSQLDatabase();
		Element el = domElement.element("data-source-postgres");
		if (el != null) {
			db.ds = dataSourceLookup.getDataSource(el.getTextTrim());
		}
		// Returns null when the postgres element is absent or its source is not found, which also
		// keeps el non-null below.
		if (db.ds == null) {
			return null;
		}

		// A missing read-only attribute parses as false.
		db.readOnly = Boolean.parseBoolean(el.attributeValue("read-only"));
		el = domElement.element("data-source-adm");
		if (el != null) {
			db.admDS = dataSourceLookup.getDataSource(domElement.element("data-source-adm").getTextTrim());
		}

		return db;
	}
}
