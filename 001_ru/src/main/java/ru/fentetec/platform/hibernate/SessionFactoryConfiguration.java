package ru.fentetec.platform.hibernate;

import java.sql.Connection;
import java.util.Properties;

import ru.fentetec.platform.hibernate.proxy.EntityNotFoundDelegate;

/**
 * Collects mappings and settings, then builds a session factory from them.
 */
public interface SessionFactoryConfiguration {

	/**
	 * Supplies a new, empty configuration.
	 */
	interface Provider {
		SessionFactoryConfiguration get();
	}

	void setGenerateStatistics(boolean generateStatistics);

	/**
	 * When set, sessions may return uninitialised proxies from loadOrGet.
	 */
	void setHibernateProxyLoad(boolean hibernateProxyLoad);

	/**
	 * Entity count above which a session is flushed and cleared before the next query; 0 means no
	 * limit.
	 */
	void setCacheSize(int cacheSize);

	/**
	 * Builds the factory; the connection serves only the build.
	 */
	SessionFactory configureAndBuildSessionFactory(Connection connection);

	void addAnnotatedClass(Class<?> annotatedClass);

	void setEntityNotFoundDelegate(EntityNotFoundDelegate entityNotFoundDelegate);

	void addProperties(Properties properties);

	/**
	 * Adds a mapping document given as XML text.
	 */
	void addDocument(String xml);

	void loadMappingResource(String resourceName);
}
