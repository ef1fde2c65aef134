/*
 * Supplies the Oracle SQL fragments the inherited session table logic uses: sysdate for the logon
 * time, a sequence nextval for new session ids, the instance from sys_context, and the session
 * action from v$session by SID. Locks of a finished session are cleared through the lock manager
 * of the same database.
 */
package ru.fentetec.platform.postgre.runtime.service.oracle;

import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.dbi.security.service.UserSessionService;
import ru.fentetec.platform.postgre.runtime.service.DbiDatabase;

/**
 * Session table service of a DBI database on Oracle (the Oracle twin of postgre.PgSessionService).
 */
public class OraSessionService extends UserSessionService {
    private static final String LOGONTIME_FUNCTION = "sysdate";
    /**
     * The %s is not filled here; CoreSessionService replaces the whole query with an
     * owner-qualified version.
     */
    private static final String SESSION_ID_SQL = "select %s.nextval as session_id from dual";
    private static final String INSTANCE_FUNCTION = "sys_context('USERENV', 'INSTANCE')";
    private static final String SESSION_ACTION_SQL = "select ACTION from v$session where SID = ?";

    private final Database db;

    public OraSessionService(DbiDatabase db, String id) {
        // The session table goes through the administrative data source, while db is kept for lock
        // clearing and getDatabase.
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

    @Override
    public String getLogontimeFunction() {
        return LOGONTIME_FUNCTION;
    }

    @Override
    public String getSessionIdSQL() {
        return SESSION_ID_SQL;
    }

    @Override
    public String getInstanceFunction() {
        return INSTANCE_FUNCTION;
    }

    @Override
    public String getSessionActionSQL() {
        return SESSION_ACTION_SQL;
    }
}
