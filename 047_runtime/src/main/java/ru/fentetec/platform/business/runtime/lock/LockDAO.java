package ru.fentetec.platform.business.runtime.lock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * Data access to the form locks of one database, over the session factory that
 * AbstractLockSessionFactoryHolder builds. One DAO is kept per database.
 */
public class LockDAO extends DAO {

    private static final Map<Database, LockDAO> DAOS = Collections.synchronizedMap(new HashMap<>());

    /**
     * The type under which the database is defined in its unit.
     */
    private final DatabaseType type;

    protected LockDAO(DatabaseUnit dbu, DatabaseType type) {
        super(dbu);
        this.type = type;
    }

    /**
     * The DAO of db, which must be a database of some unit of the container.
     */
    public static LockDAO get(Database db) {
        return DAOS.computeIfAbsent(db, LockDAO::create);
    }

    private static LockDAO create(Database db) {
        for (DatabaseUnit dbu : CDAContainer.get().getDatabaseUnits()) {
            DatabaseType type = dbu.getDatabaseTypes().filter(t -> dbu.getDatabase(t) == db).findFirst().orElse(null);
            if (type != null) {
                return new LockDAO(dbu, type);
            }
        }
        throw new IllegalArgumentException("No database unit holds the database " + db);
    }

    @Override
    public DatabaseType getCurrentDatabaseType() {
        return type;
    }

    @Override
    protected SessionFactory getSessionFactory() {
        return AbstractLockSessionFactoryHolder.getLockSessionFactory();
    }
}
