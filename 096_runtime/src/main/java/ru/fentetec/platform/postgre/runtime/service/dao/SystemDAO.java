/*
 * Holds the single DAO for the system database unit, created once when the class loads and then
 * shared by the data access classes in this package. The unit comes from the
 * dao.system.database-unit setting or, when that is absent, from the only unit whose default
 * database is a DbiDatabase. get returns null when no suitable unit is found.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.postgre.runtime.service.DbiDatabase;

public class SystemDAO extends DAO {
    /**
     * Static initialisation reads GlobalSettings and CDAContainer, so both must be available when
     * this class first loads.
     */
    private static SystemDAO instance = createSystemDAO();

    public static SystemDAO get() {
        return instance;
    }

    private static SystemDAO createSystemDAO() {
        String alias = readAlias();
        if (alias == null) {
            return null;
        }

        DatabaseUnit dbu = CDAContainer.get().getDatabaseUnit(alias);
        // A configured alias whose default database is not a DbiDatabase yields no DAO rather than
        // an error.
        if (dbu.getDatabase(DatabaseType.getDefault()) instanceof DbiDatabase) {
            return new SystemDAO(dbu);
        }
        return null;
    }

    private static String readAlias() {
        String alias = GlobalSettings.get().getContainerSetting("dao.system.database-unit");
        if (alias == null) {
            // Without the setting, the units are scanned: a single DbiDatabase unit is picked, a
            // second one throws, and finding none leaves the alias null.
            for (DatabaseUnit dbu : CDAContainer.get().getDatabaseUnits()) {
                if (dbu.getDatabase(DatabaseType.getDefault()) instanceof DbiDatabase) {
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

    @Override
    protected SessionFactory getSessionFactory() {
        // This is the static field filled by SystemSessionFactoryHolder, so it stays null until
        // the holder's setSessionFactory has run.
        return SystemSessionFactoryHolder.sessionFactory;
    }
}
