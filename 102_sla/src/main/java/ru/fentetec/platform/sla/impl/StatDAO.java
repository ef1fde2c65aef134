/*
 * Singleton DAO for the statistics database. The instance is built when the class loads and is
 * bound to the database unit found under the ContainerSettings pool alias. It gets sessions from
 * StatSessionFactoryHolder, and its database type and read-only state come from the default
 * database type.
 */
package ru.fentetec.platform.sla.impl;

import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.sla.util.ContainerSettings;

public class StatDAO extends DAO {
    private static StatDAO instance = new StatDAO();
    
    public static StatDAO get() {
        return instance;
    }
    
    protected StatDAO() {
        super(CDAContainer.get().getDatabaseUnit(readAlias()));
    }
    
    public DatabaseType getCurrentDatabaseType() {
        return DatabaseType.getDefault();
    }

    private static String readAlias() {
        return ContainerSettings.getPoolAlias();
    }

    @Override
    protected SessionFactory getSessionFactory() {
        return StatSessionFactoryHolder.sessionFactory;
    }

    @Override
    public boolean isReadOnly() {
        return getDatabaseUnit().getDatabase(DatabaseType.getDefault()).isReadOnly();
    }
}
