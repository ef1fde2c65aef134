package ru.fentetec.platform.core.dao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.HibernateMapReader;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.hibernate.SessionFactoryConfiguration;
import ru.fentetec.platform.hibernate.proxy.EntityNotFoundDelegate;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Builds the platform session factory of one database unit when the container starts. A subclass
 * names the unit, fills the configuration with its mappings and keeps the built factory.
 */
public abstract class AbstractSessionFactoryHolder implements SessionFactoryBuilder {

	private static final ILogger LOG = Logger.getLogger(AbstractSessionFactoryHolder.class);

	/**
	 * The unit the factory connects to; null means nothing is built.
	 */
	protected abstract DatabaseUnit getDatabaseUnit();

	protected abstract SessionFactory getSessionFactory();

	protected abstract void setSessionFactory(SessionFactory sessionFactory);

	/**
	 * Adds the mappings and settings of the factory.
	 */
	protected abstract void doBuildSessionFactory(Configuration configuration);

	/**
	 * Runs once the built factory is set.
	 */
	protected void afterBuildSessionFactory() {
	}

	/**
	 * The configuration comes from the SessionFactoryConfiguration.Provider service. The factory is
	 * built over a connection of the unit's default database type, which the build uses to read
	 * the database metadata.
	 */
	@Override
	public void buildSessionFactory() {
		DatabaseUnit dbu = getDatabaseUnit();
		if (dbu == null) {
			return;
		}
		Configuration configuration = new Configuration(
				ServiceUtils.lookup(SessionFactoryConfiguration.Provider.class).get());
		doBuildSessionFactory(configuration);
		try {
			setSessionFactory(configuration.configuration
					.configureAndBuildSessionFactory(dbu.openConnection(DatabaseType.getDefault())));
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		afterBuildSessionFactory();
	}

	/**
	 * What a holder may put into its session factory.
	 */
	public static class Configuration {

		private final SessionFactoryConfiguration configuration;

		Configuration(SessionFactoryConfiguration configuration) {
			this.configuration = configuration;
		}

		/**
		 * Adds an hbm mapping file from the class path.
		 */
		public void loadMappingResource(String resourceName) {
			configuration.loadMappingResource(resourceName);
		}

		/**
		 * Adds a mapping document given as XML text, e.g. a typedef that later mappings use.
		 */
		public void addDocument(String xml) {
			configuration.addDocument(xml);
		}

		public void addAnnotatedClass(Class<?> annotatedClass) {
			configuration.addAnnotatedClass(annotatedClass);
		}

		public void setEntityNotFoundDelegate(EntityNotFoundDelegate entityNotFoundDelegate) {
			configuration.setEntityNotFoundDelegate(entityNotFoundDelegate);
		}

		public void setGenerateStatistics(boolean generateStatistics) {
			configuration.setGenerateStatistics(generateStatistics);
		}

		public void enableStatisticsGeneration() {
			configuration.setGenerateStatistics(true);
		}

		public void setHibernateProxyLoad(boolean hibernateProxyLoad) {
			configuration.setHibernateProxyLoad(hibernateProxyLoad);
		}

		public void setCacheSize(int cacheSize) {
			configuration.setCacheSize(cacheSize);
		}

		/**
		 * Adds the mappings of the business model, listed in META-INF/mappings.lst.
		 */
		public void readMappings() {
			readMappings(HibernateMapReader.MAPPING_RESOURCE);
		}

		/**
		 * Adds the mapping files named in every list resource of this name on the class path, one
		 * name a line. A name listed more than once is added once; the files are added in the
		 * order of their names. No list resource at all is only logged.
		 */
		public void readMappings(String listResourceName) {
			List<String> resourceNames = new ArrayList<>();
			try {
				Enumeration<URL> lists = Thread.currentThread()
						.getContextClassLoader()
						.getResources(listResourceName);
				if (!lists.hasMoreElements()) {
					LOG.warn("No one resource " + listResourceName + " is found");
					return;
				}
				while (lists.hasMoreElements()) {
					URL list = lists.nextElement();
					LOG.info("Processing mapping resources: " + list.toExternalForm());
					try (BufferedReader reader = new BufferedReader(
							new InputStreamReader(list.openStream(), StandardCharsets.UTF_8))) {
						String resourceName;
						while ((resourceName = reader.readLine()) != null) {
							if (!resourceNames.contains(resourceName)) {
								resourceNames.add(resourceName);
							}
						}
					}
				}
			}
			catch (IOException e) {
				throw new RuntimeException("Unable to read Hibernate mappings " + listResourceName, e);
			}
			Collections.sort(resourceNames);
			resourceNames.forEach(this::loadMappingResource);
		}
	}

}
