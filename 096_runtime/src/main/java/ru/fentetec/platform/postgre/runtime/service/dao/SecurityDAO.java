/*
 * Provides one shared DAO for the security database, created when the class first loads from the
 * unit named by dao.security.database-unit. Sessions come from the factory held in the static
 * field of SecuritySessionFactoryHolder.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class SecurityDAO extends DAO {
    private static SecurityDAO instance = createSecurityDAO();

    public static SecurityDAO get() {
        return instance;
    }

    private static SecurityDAO createSecurityDAO() {
        String alias = readAlias();
        DatabaseUnit dbu = CDAContainer.get().getDatabaseUnit(alias);
        return new SecurityDAO(dbu);
    }

    private static String readAlias() {
        String alias = GlobalSettings.get().getContainerSetting("dao.security.database-unit");
        // There is no fallback setting, so a missing value makes class initialization fail, and
        // later uses of the class fail too.
        if (alias == null) {
            throw new IllegalArgumentException("Need to set 'dao.security.database-unit' in settings.xml");
        }
        return alias;
    }

    protected SecurityDAO(DatabaseUnit dbu) {
        super(dbu);
    }

    @Override
    protected SessionFactory getSessionFactory() {
        return SecuritySessionFactoryHolder.sessionFactory;
    }
}
