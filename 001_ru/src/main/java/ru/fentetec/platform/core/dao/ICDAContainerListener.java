package ru.fentetec.platform.core.dao;

import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

/**
 * Registered through META-INF/services. Called by CDAContainer.initalize() once the configured
 * database units exist and CDAContainer.get() works, before the session factories are built, so a
 * listener may add units of its own with CDAContainer.addDatabaseUnit.
 */
public interface ICDAContainerListener {

	/**
	 * @param dsl the data source lookup of the container
	 * @param cf the connection factory of the container, or null if none is configured
	 */
	void afterDatabasesInitialization(DataSourceLookup dsl, ConnectionFactory cf);

}
