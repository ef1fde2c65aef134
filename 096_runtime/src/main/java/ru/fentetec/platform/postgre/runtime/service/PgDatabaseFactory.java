/*
 * Builds a PgDatabase from a configuration element. The text of data-source-postgres names the
 * server data source, and its read-only attribute sets the flag. An optional data-source-adm
 * element names the admin data source and carries the wait-init-count and wait-init-time
 * attributes.
 */
package ru.fentetec.platform.postgre.runtime.service;

import org.dom4j.Element;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.DatabaseFactory;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

public class PgDatabaseFactory implements DatabaseFactory {

    @Override
    public Database create(Element domElement, DataSourceLookup dataSourceLookup, ConnectionFactory connectionFactory) {
	PgDatabase db = new PgDatabase();
	Element el = domElement.element("data-source-postgres");
	if (el != null) {
	    db.srvDS = dataSourceLookup.getDataSource(el.getTextTrim());
	    }
	// When no server data source can be resolved, no database is created and null is returned.
	if (db.srvDS == null) {
	    return null;
	}
	
	db.readOnly = Boolean.parseBoolean(el.attributeValue("read-only"));

	el = domElement.element("data-source-adm");
	if (el != null) {
	    db.admDS = dataSourceLookup.getDataSource(domElement.element(
		    "data-source-adm").getTextTrim());
	    try {
		// A missing or non-numeric attribute makes parseInt throw NumberFormatException. The
		// exception is swallowed, so the defaults of 1 and 0 stay.
		db.waitInitCount = Integer.parseInt(el.attributeValue("wait-init-count"));
	    } catch (NumberFormatException e) {}
	    try {
		db.waitInitTime = Integer.parseInt(el.attributeValue("wait-init-time"));
	    } catch (NumberFormatException e) {}
	}
	db.cf = connectionFactory;
	return db;
  }
}
