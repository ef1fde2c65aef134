package ru.fentetec.platform.core.dao.datasource;

import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.datasource.impl.ObjectNotFoundException;

/**
 * Finds the data sources named in cda-settings.xml by their alias. The implementation is named
 * there by data-source-lookup-class.
 */
public interface DataSourceLookup {

	/**
	 * @throws ObjectNotFoundException if no data source has this alias
	 */
	DataSource getDataSource(String alias) throws ObjectNotFoundException;

}
