/*
 * Reports whether the session's dialect is PostgreSQL and escapes values used in LIKE.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.postgre.runtime.service.DbiViewDialectService;

public class PgViewDialectService extends DbiViewDialectService {

  public String replaceValueInLikeOperator(String value) {
    if(value == null) return value;
    // Doubles every backslash because PostgreSQL LIKE treats backslash as its default escape
    // character. Example: a\b becomes a\\b.
    return value.replace("\\", "\\\\");
  }

  public boolean isSuitableFor() {
    return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
  }

}
