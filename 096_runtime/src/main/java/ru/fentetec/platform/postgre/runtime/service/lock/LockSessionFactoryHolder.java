package ru.fentetec.platform.postgre.runtime.service.lock;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.lock.AbstractLockSessionFactoryHolder;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.postgre.runtime.service.oracle.CoreSessionService;
import ru.fentetec.platform.postgre.runtime.service.oracle.OraSessionService;
import ru.fentetec.platform.postgre.runtime.service.postgre.PgSessionService;

public class LockSessionFactoryHolder extends AbstractLockSessionFactoryHolder {

  /**
   * Picks the connection from the database of the session service's concrete type: Pg, Ora or
   * Core. For any other service type it returns null, so callers must handle a missing connection.
   */
  protected Connection getConnection(SessionService ss) throws SQLException{
    if (ss instanceof PgSessionService) {
      return ((PgSessionService) ss).getDatabase().getConnection();
    }
    else if (ss instanceof OraSessionService) {
      return ((OraSessionService) ss).getDatabase().getConnection();
    }
    else if (ss instanceof CoreSessionService) {
      return ((CoreSessionService) ss).getDatabase().getConnection();
    }
    return null;
  }

}
