/*
 * Adapts the user session service to PostgreSQL by supplying SQL fragments and names. These are
 * clock_timestamp for logon time, a session-id sequence in schema RTL, the current query read from
 * pg_stat_activity by process id, and the JDBC application name property for client info. It keeps
 * the database so that lock clearing goes to that database's lock manager.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import org.postgresql.PGProperty;

import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.dbi.security.service.UserSessionService;
import ru.fentetec.platform.postgre.runtime.service.DbiDatabase;

public class PgSessionService extends UserSessionService {
  private static final String LOGONTIME_FUNCTION = "clock_timestamp()";
  /**
   * %s takes the sequence name, which is qualified with schema RTL.
   */
  private static final String SESSION_ID_SQL = "select nextval('RTL.%s') as session_id;";
  /**
   * The single parameter is the backend process id of the session being inspected.
   */
  private static final String SESSION_ACTION_SQL = "select pg_stat_activity.query as ACTION from pg_stat_activity where pid = ?";

  private Database db;

  public PgSessionService(DbiDatabase db, String id) {
    super(db.getAdmDataSource(), id);
    this.db = db;
  }

  protected void clearAllLocks(Long sessionId) {
    LockManager.getService(db).clearAllLocks(sessionId);
  }

  public Database getDatabase() {
    return db;
  }

  public String getLogontimeFunction() {
    return LOGONTIME_FUNCTION;
  }

  public String getSessionIdSQL() {
    return SESSION_ID_SQL;
  }

  public String getInstanceFunction() {
    return null;                //No function for postgres
  }

  public String getClientInfoProperty() {
    return PGProperty.APPLICATION_NAME.getName();
  }

  public String getSessionActionSQL() {
    return SESSION_ACTION_SQL;
  }

}
