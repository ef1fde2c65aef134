/*
 * Per-database source of InitializableConnection objects with an id and two init wait settings, a
 * count and a time; Provider maps a Database to a service.
 */
package ru.fentetec.platform.core.container.connection.session.initialization;

import java.sql.SQLException;

import ru.fentetec.platform.core.dao.Database;

public interface InitializableConnectionService {

  String getId();

  int getWaitInitCount();

  int getWaitInitTime();

  InitializableConnection getConnection() throws SQLException;

  interface Provider {

    InitializableConnectionService get(Database db);
  }

}
