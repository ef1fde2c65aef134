/*
 * Provides one shared DAO for audit data, built when the class is first loaded from the database
 * unit named in the container settings. It takes its session factory from the static field that
 * AuditSessionFactoryHolder fills.
 */
package ru.fentetec.platform.dbi.security.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class AuditDAO extends DAO {
	private static AuditDAO instance = createAuditDAO();
	
	public static AuditDAO get() {
		return instance;
	}

	private static AuditDAO createAuditDAO() {
		String alias = readAlias();
		DatabaseUnit dbu = CDAContainer.get().getDatabaseUnit(alias);
		return new AuditDAO(dbu);
	}

	private static String readAlias() {
		// The audit setting wins, and the system setting is read only when the audit one is
		// absent. With neither set, class loading fails.
		String alias = GlobalSettings.get().getContainerSetting("dao.audit.database-unit");
		if (alias == null) {
			alias = GlobalSettings.get().getContainerSetting("dao.system.database-unit");
		}
		if (alias == null) {
			throw new IllegalArgumentException(
				"Need to set 'dao.audit.database-unit' or 'dao.system.database-unit'  in settings.xml"
				);
		}
		return alias;
	}

	protected AuditDAO(DatabaseUnit dbu) {
		super(dbu);
	}

	@Override
	protected SessionFactory getSessionFactory() {
		return AuditSessionFactoryHolder.sessionFactory;
	}
}
