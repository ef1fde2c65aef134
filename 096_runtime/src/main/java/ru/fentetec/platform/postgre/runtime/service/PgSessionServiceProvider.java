/*
 * Creates a PgSessionService for a PgDatabase with an admin data source, keyed by the JDBC URL of
 * one admin connection that is closed before returning. Any other database gives null, and
 * connection failures are rethrown unchecked.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.dao.Database;

public class PgSessionServiceProvider implements SessionService.Provider {
  @Override
  public SessionService get(Database db) {
    if (db instanceof PgDatabase) {
      PgDatabase pgdb = ((PgDatabase) db);
      if (pgdb.getAdmDataSource() != null) {
        try (Connection cn = pgdb.getAdmDataSource().getConnection()) {
          // isWrapperFor also accepts a pool or proxy connection that wraps the PostgreSQL
          // driver's BaseConnection; any other connection falls through to the null result.
          if (cn.isWrapperFor(BaseConnection.class)) {
            return new PgSessionService(pgdb, getId(cn));
          }
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    }
    return null;
  }

  static String getId(Connection conn) throws SQLException {
    return conn.getMetaData().getURL();
  }
}
