/*
 * Builds the Hibernate session factory for the platform's system tables by registering their
 * mapping resources on a supplied configuration, and turns on statistics when the container asks
 * for them. The built factory is kept in a static field, and the base class reads and writes it
 * only through the getter and setter. The database unit is taken from the system DAO.
 */
package ru.fentetec.platform.core1.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * {@link ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder HibernateSessionFactory} implementation.
 * Holds Hibernate SessionFactory instance for system tables.
 */
public class SystemSessionFactoryHolder extends AbstractSessionFactoryHolder {

	/**
	 * Static, so every instance of this holder shares one factory; setting it through any instance
	 * replaces it for all.
	 */
	static SessionFactory sessionFactory;

	@Override
	protected SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	@Override
	protected void setSessionFactory(SessionFactory sf) {
		sessionFactory = sf;
	}

	public SystemSessionFactoryHolder() {
	}

	/**
	 * Loads mapping files of base system information.
	 *  
	 * Also turns on statistics generation if need.
	 */
	@Override
	public void doBuildSessionFactory(Configuration configuration) {
		// Any failure while loading mappings is printed and then rethrown as
		// IllegalStateException, so a bad mapping stops the build before the statistics check
		// runs.
		try {
			//core (misc)
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/StorageParameters.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/AuditSettings.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/HelpSystemEntry.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/LicenseData.hbm.xml");

			// calendars
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/Calendars.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/CalendarValue.hbm.xml");

			// orsa jobs
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/orsa/OrsaJob.hbm.xml");
			
			// rtl cache
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/RtlEntry.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/RtlParam.hbm.xml");

			// method search
			configuration.loadMappingResource("ru/fentetec/platform/core1/method/orm/ViewCallMethodsElement.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core1/method/orm/ViewMethodsCore1Element.hbm.xml");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Failed to load system mapping resources", e);
		}
		// Statistics are turned on only when the setting equals "true" ignoring case; a missing
		// (null) setting or any other text leaves them off.
		String stats = GlobalSettings.get().getContainerSetting("hibernate.generate_statistics");
		if("true".equalsIgnoreCase(stats))
		{
			configuration.enableStatisticsGeneration();
		}
	}

	@Override
	public DatabaseUnit getDatabaseUnit() {
		SystemDAO dao = SystemDAO.get();
		// Returns null instead of failing when no SystemDAO instance is available yet.
		return dao == null ? null : dao.getDatabaseUnit();
	}
}
