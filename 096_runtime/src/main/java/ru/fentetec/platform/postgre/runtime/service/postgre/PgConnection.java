/*
 * Wraps a JDBC connection so that a user session can be started and ended through PostgreSQL
 * stored procedures. init first runs checkDelayedActions for the user, then calls init_session
 * with the session id, user name and OS user. It maps failures to session exceptions. The
 * overrides give the base class the finish call and the query for the backend process id.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.AppSrv;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnection;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.postgre.runtime.service.AbstractInitializableConnection;

public class PgConnection extends AbstractInitializableConnection implements InitializableConnection {
  private static final ILogger LOGGER = Logger.getLogger(PgConnection.class);

  public PgConnection(final Connection inner) {
    super(inner);
  }

  /**
   * Returns the requested level unchanged on success.
   */
  public InitSessionLevel init(final AppAdm adm, final AppSrv srv, final InitSessionLevel level) {
    checkDelayedActions(adm.getUser());
    try (CallableStatement cs = prepareCall(getInitSessionQuery())) {
      cs.setString(1, adm.getSessionId().toString());
      cs.setString(2, adm.getUser().getUserName());
      cs.setString(3, adm.getUser().getOsUser());
      cs.execute();
    } catch (final SQLException e) {
      if(LOGGER.isDebugEnabled()) LOGGER.debug("initSession error: " + e.getMessage());
      // Error code 1005 becomes BadSessionException. Any other code becomes DataAccessException
      // carrying the driver message.
      switch (e.getErrorCode()) {
        case 1005:
          throw new BadSessionException(e.getMessage(), e);
        default:
          throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
      }
    }
    return level;
  }

  @Override
  protected String getInitSessionQuery() {
    return "{call init_session(?, ?, ?)}";
  }

  @Override
  protected String getFinitSessionQuery() {
    return "{call finit_session()}";
  }

  @Override
  protected String getSIDFunction() {
    // pg_backend_pid returns the id of the server process serving this connection.
    return "select pg_backend_pid()";
  }
}
