/*
 * Keeps the audit session factory in a package-visible static field that AuditDAO reads directly,
 * and reports the database unit of the AuditDAO singleton.
 */
package ru.fentetec.platform.dbi.security.dao;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class AuditSessionFactoryHolder extends AbstractSessionFactoryHolder {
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
		// No mappings of its own: the factory holds only what hibernate.cfg.xml names.
	}

	@Override
	public DatabaseUnit getDatabaseUnit() {
		AuditDAO dao = AuditDAO.get();
		// A null singleton yields null instead of an exception.
		return dao == null ? null : dao.getDatabaseUnit();
	}
}
