/*
 * Builds a Database from its configuration element, using the unit's data source lookup and
 * connection factory, which may be null.
 */
package ru.fentetec.platform.core.dao;

import org.dom4j.Element;

import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

public interface DatabaseFactory {

	Database create(Element element, DataSourceLookup dataSourceLookup,	ConnectionFactory connectionFactory);
	
}
