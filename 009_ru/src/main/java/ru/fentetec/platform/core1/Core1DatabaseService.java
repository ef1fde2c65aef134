/*
 * Builds a Core1Database from a configuration element, looking up each data source by the trimmed
 * text of its child element. The srv source is required: if its element is missing or the lookup
 * yields null, create returns null and nothing else is read.
 */
package ru.fentetec.platform.core1;

import org.dom4j.Element;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.DatabaseFactory;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

public class Core1DatabaseService implements DatabaseFactory {
	public Database create(Element domElement, DataSourceLookup dataSourceLookup, ConnectionFactory connectionFactory) {
		Core1Database db = new Core1Database();
		Element el = domElement.element("data-source-srv");
		if(el!=null){
			db.srvDS = dataSourceLookup.getDataSource(el.getTextTrim());
		}
		if(db.srvDS==null){
			return null;
		}
		// read-only is taken from the srv element, and a missing attribute parses as false.
		db.readOnly = Boolean.parseBoolean(el.attributeValue("read-only"));
		el = domElement.element("data-source-adm");
		if (el != null) {
			db.admDS = dataSourceLookup.getDataSource(domElement.element("data-source-adm").getTextTrim());
			try {
				db.waitInitCount = Integer.parseInt(el.attributeValue("wait-init-count"));
			} catch (NumberFormatException ignored) {}
			try {
				db.waitInitTime = Integer.parseInt(el.attributeValue("wait-init-time"));
			} catch (NumberFormatException ignored) {}
		}
		el = domElement.element("data-source-sec");
		if (el!=null) {
			db.secDS = dataSourceLookup.getDataSource(domElement.element("data-source-sec").getTextTrim());
		}
		db.cf = connectionFactory;
		return db;
	}
}
