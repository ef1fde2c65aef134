/*
 * Builds and holds the Hibernate session factory for the security data. The built factory is kept
 * in a static field shared by every instance of this holder. Building registers a long_version
 * type definition and then loads five security mapping resources onto the configuration. The
 * database unit is taken from the current SecurityDAO.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class SecuritySessionFactoryHolder extends AbstractSessionFactoryHolder {
	/**
	 * Static and package-private, so one factory is shared by all instances of this holder and can
	 * be read within the package.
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
	public void doBuildSessionFactory(Configuration configuration) {

		/**
		 * declare the long_version type here
		 */
		configuration.addDocument(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
						"<hibernate-mapping>\n" +
						"<typedef name=\"long_version\" class=\"ru.fentetec.platform.core.container.type.LongVersionType\"/>\n" +
						"</hibernate-mapping>");

		try {
			configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/User.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/SubjEqual.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/TransitionRights.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/MethodRights.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/AddressRights.hbm.xml");
		} catch (Exception e) {
			// Any failure in a load is rethrown unchecked, and the mappings listed after the
			// failing one are not loaded.
			throw new IllegalStateException("Failed to load mapping resources", e);
		}
	}

	public DatabaseUnit getDatabaseUnit() {
		SecurityDAO dao = SecurityDAO.get();
		// Returns null when SecurityDAO.get() yields no instance.
		return dao == null ? null : dao.getDatabaseUnit();
	}
}
