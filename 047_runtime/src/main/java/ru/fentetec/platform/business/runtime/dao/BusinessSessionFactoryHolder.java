/*
 * Builds and keeps the session factory for the business DAO. doBuildSessionFactory first applies
 * the base configuration, then reads the model mappings and any registered extra resources unless
 * ignore.mappings is 1, and always reads the CFGMappings list. afterBuildSessionFactory then adds
 * a listener and enables flush on save.
 */
package ru.fentetec.platform.business.runtime.dao;

import java.util.HashSet;

import ru.fentetec.platform.business.runtime.hibernate.EntityNotFoundDelegateImpl;
import ru.fentetec.platform.business.runtime.type.HibernateListenerImpl;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class BusinessSessionFactoryHolder extends AbstractSessionFactoryHolder {

	private static ILogger logger = Logger.getLogger(BusinessSessionFactoryHolder.class);

	/**
	 * Package-private so BusinessDAO.getSessionFactory can read it directly; it holds null until
	 * setSessionFactory stores one.
	 */
	static SessionFactory sessionFactory;
	/**
	 * Extra mapping resources; only those added before a build runs are read by it.
	 */
	private static HashSet<String> mappingResources = new HashSet<String>();

	protected SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	protected void setSessionFactory(SessionFactory sf) {
		sessionFactory = sf;
	}

	protected static void addMappingResource(String mappingResource) {
		mappingResources.add(mappingResource);
	}

	protected void configure(AbstractSessionFactoryHolder.Configuration configuration) {
		configuration.setEntityNotFoundDelegate(new EntityNotFoundDelegateImpl());
		// A failure to load these base mappings stops the build of the factory.
		try {
			configuration.loadMappingResource("ru/common.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/business/runtime/orm/LongData.hbm.xml");
		} catch (Exception e) {
			throw new IllegalStateException("Failed to load mapping resources", e);
		}

		// Statistics are on only when the setting is the text true, in any letter case.
		configuration.setGenerateStatistics("true".equalsIgnoreCase(GlobalSettings.get().getContainerSetting("hibernate.generate_statistics")));
		configuration.setHibernateProxyLoad(GlobalSettings.get().isHibernateProxyLoad());

		configuration.setCacheSize(200);
	}

	protected void afterBuildSessionFactory() {
		sessionFactory.appendEventListener(new HibernateListenerImpl());
		sessionFactory.enableFlushOnSave();
	}

	protected void doBuildSessionFactory(AbstractSessionFactoryHolder.Configuration configuration) {
		this.configure(configuration);

		{
			// Only the exact value "1" skips the model and extra mappings; the CFGMappings list
			// below is read either way.
			boolean ignoreMappings = "1".equals(GlobalSettings.get().getContainerSetting("ignore.mappings"));
			if (ignoreMappings) {
				logger.warn("Business model mappings are ignored");
			} else {
				configuration.readMappings();

				mappingResources.forEach(configuration::readMappings);
			}
		}

		configuration.readMappings("META-INF/CFGMappings.lst");
	}

	/**
	 * Uses the database unit of the default BusinessDAO instance.
	 */
	protected DatabaseUnit getDatabaseUnit() {
		return BusinessDAO.get().getDatabaseUnit();
	}
}
