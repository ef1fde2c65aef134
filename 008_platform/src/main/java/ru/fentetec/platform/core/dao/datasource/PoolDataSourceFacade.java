package ru.fentetec.platform.core.dao.datasource;

import javax.sql.DataSource;

/**
 * A connection pool as AbstractDataSourceLookup builds it: the pool settings common to every
 * pool, and the pool's own data source.
 */
public interface PoolDataSourceFacade extends DataSource {

	/**
	 * The data source of the pool library itself.
	 */
	DataSource getPoolDataSource();

	String getAlias();

	void setAlias(String alias);

	void setConnectionFactoryClassName(String className);

	void setURL(String url);

	void setUser(String user);

	void setPassword(String password);

	void setInitialPoolSize(int size);

	void setMinPoolSize(int size);

	void setMaxPoolSize(int size);

	/**
	 * In seconds.
	 */
	void setInactiveConnectionTimeout(int timeout);

	/**
	 * In seconds.
	 */
	void setTimeoutCheckInterval(int interval);

}
