package ru.fentetec.platform.business.runtime.lock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Gives the lock service of a database. One service is looked up per database on first use and
 * kept for the life of the class.
 */
public final class LockManager {

    private static final Map<Database, LockService> SERVICES = Collections.synchronizedMap(new HashMap<>());

    private LockManager() {
    }

    /**
     * The service of the database the current operation works with.
     */
    public static LockService getService() {
        return getService(OperationContext.get().getCurrentDatabase());
    }

    public static LockService getService(Database db) {
        // A lookup that throws stores nothing, so the next call retries it.
        return SERVICES.computeIfAbsent(db, d -> ServiceUtils.lookup(LockService.class, svc -> svc.initialize(d), true));
    }
}
