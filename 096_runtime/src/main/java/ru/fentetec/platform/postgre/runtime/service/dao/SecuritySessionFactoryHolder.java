package ru.fentetec.platform.postgre.runtime.service.dao;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryBuilder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.HibernateMapReader;
import ru.fentetec.platform.hibernate.cfg.WrappedConfiguration;

public class SecuritySessionFactoryHolder extends AbstractSessionFactoryBuilder {
	/**
	 * Static, so all holder instances share one factory, and each build replaces it.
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

	@Override
	public void doBuildSessionFactory() {

		Configuration configuration = new WrappedConfiguration();
		HibernateMapReader mapReader = new HibernateMapReader(configuration);

		/**
		 * declare the long_version type here
		 */
		mapReader.processMappingAsString(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
						"<hibernate-mapping>\n" +
						"<typedef name=\"long_version\" class=\"ru.fentetec.platform.core.container.type.LongVersionType\"/>\n" +
						"</hibernate-mapping>");

		// Loaded after the typedef so these mappings can use long_version.
		try {
			mapReader.loadMappingResource("ru/fentetec/platform/core/container/security/orm/User.hbm.xml");
			mapReader.loadMappingResource("ru/fentetec/platform/core/container/security/orm/SubjEqual.hbm.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}

		sessionFactory = configuration.configure().buildSessionFactory();
	}

	public DatabaseUnit getDatabaseUnit() {
		SecurityDAO dao = SecurityDAO.get();
		// Null when SecurityDAO.get() returns null.
		return dao == null ? null : dao.getDatabaseUnit();
	}
}
