/*
 * JDBC Connection with session setup: init takes an AppAdm, an AppSrv and a requested level and
 * returns a level, and finit ends a level with or without commit.
 */
package ru.fentetec.platform.core.container.connection.session.initialization;

import java.sql.Connection;

import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.AppSrv;

public interface InitializableConnection extends Connection {

  InitSessionLevel init(AppAdm adm, AppSrv srv, InitSessionLevel initSessionLevel);

  void finit(InitSessionLevel level, boolean commit);

}
