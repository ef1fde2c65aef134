/*
 * User session service for PostgreSQL. It runs its parent's session handling on the admin data
 * source and clears a session's locks through the lock manager that LockManager returns for this
 * database.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.dbi.security.service.UserSessionService;

/**
 * Сервис пользовательской сессии для Postgres.
 */
public class PgSessionService extends UserSessionService {

    private Database db;

    public PgSessionService(PgDatabase db, String id) {
        super(db.getAdmDataSource(), id);
        this.db = db;
    }

    @Override
    protected void clearAllLocks(Long sessionId) {
        LockManager.getService(db).clearAllLocks(sessionId); 
    }

    @Override
    public Database getDatabase() {
        return db;
    }

}
