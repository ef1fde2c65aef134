package ru.fentetec.platform.postgre.runtime.service.dao;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryBuilder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.cfg.WrappedConfiguration;

public class AuditSessionFactoryHolder extends AbstractSessionFactoryBuilder {
	/**
	 * Package-private and static so AuditDAO reads the same factory this holder builds.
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
		sessionFactory = configuration.configure().buildSessionFactory();
	}

	@Override
	public DatabaseUnit getDatabaseUnit() {
		AuditDAO dao = AuditDAO.get();
		// The null check covers a call made while AuditDAO's instance is still unset.
		return dao == null ? null : dao.getDatabaseUnit();
	}
}
