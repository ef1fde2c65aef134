/*
 * Holds one DAO bound to the system database unit; it is created once at class initialization and
 * returned by get().
 */
package ru.fentetec.platform.core1.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.core1.Core1Database;
import ru.fentetec.platform.hibernate.SessionFactory;

public class SystemDAO extends DAO {
    private static SystemDAO instance = createSystemDAO();

    public static SystemDAO get() {
        return instance;
    }

    private static SystemDAO createSystemDAO() {
        String alias = readAlias();
        return alias == null ? null : new SystemDAO(CDAContainer.get().getDatabaseUnit(alias));
    }

    /**
     * The alias comes from dao.system.database-unit. Without that setting, the single unit whose
     * default database is a Core1Database is used; a second such unit raises
     * IllegalArgumentException, and none leaves get() returning null.
     */
    protected static String readAlias() {
        String alias = GlobalSettings.get().getContainerSetting("dao.system.database-unit");

        if (alias == null) {
           for (DatabaseUnit dbu : CDAContainer.get().getDatabaseUnits()) {
                if (dbu.getDatabase(DatabaseType.getDefault()) instanceof Core1Database) {
                    if (alias != null) {
                        throw new IllegalArgumentException("Need to set 'dao.system.database-unit' in settings.xml");
                    }
                    alias = dbu.getAlias();
                }
            }
        }
        return alias;
    }

    protected SystemDAO(DatabaseUnit dbu) {
        super(dbu);
    }

    /**
     * All SystemDAO instances share the factory held by SystemSessionFactoryHolder.
     */
    protected SessionFactory getSessionFactory() {
        return SystemSessionFactoryHolder.sessionFactory;
    }
}
