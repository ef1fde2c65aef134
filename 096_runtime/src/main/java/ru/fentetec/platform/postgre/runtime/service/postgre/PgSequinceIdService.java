/*
 * Gives the generic sequence id service the PostgreSQL form of the sequence-draw query, plus the
 * dialect check and the system DAO connection to run it on.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.sql.Connection;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SequinceIdService;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

public class PgSequinceIdService implements SequinceIdService.SpecificDBService {
  /**
   * %s takes the sequence name; for example, S1 gives select nextval('S1') as value. The name is
   * passed to nextval as a string literal.
   */
  private static final String SEQUINCE_ID_SQL = "select nextval('%s') as value;";

  public String getSequinceIdSql() {
    return SEQUINCE_ID_SQL;
  }

  public boolean isSuitableFor() {
    return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
  }

  public Connection getConnection() {
    return SystemDAO.get().getCurrentConnection();
  }
}
