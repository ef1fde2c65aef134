/*
 * Builds the PostgreSQL query text that the backreference service runs to find rows of a class's
 * table that point at a given object. getObjectBackreferences formats either an existence probe
 * limited to one row or a distinct CLASS_ID lookup, each with a single positional parameter for
 * the referenced value. isSuitableFor and getConnection let the caller choose this implementation
 * and obtain the system DAO's connection.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.sql.Connection;

import ru.fentetec.platform.business.runtime.BackreferenceService;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

public class PgBackreferenceService implements BackreferenceService.SpecificDBService {
  private static final String CHECK_BACKREF_EXISTANCE = "SELECT NULL FROM \"%s\" WHERE %s = ? LIMIT 1";
  private static final String SEACH_CHILD_BACKREF_INFO = "SELECT DISTINCT CLASS_ID FROM \"%s\" WHERE %s = ?";

  public String getObjectBackreferences(MetaClassTabColumn column, MetaClass referenceOwnerClass,
                                        boolean isNeedChildInfo) {
    // The table comes from the column's owner class; referenceOwnerClass plays no part in the
    // text.
    String tableName = column.getOwnerClass().getTable().getTableName();
    // Example: column A#B becomes "A#B" in quotes and keeps its case, while ID stays bare and
    // PostgreSQL folds it to lower case.
    String columnName = checkNeedQuote(column.getColumnName()) ? "\"" + column.getColumnName() + "\"" : column.getColumnName();

    return isNeedChildInfo ? String.format(SEACH_CHILD_BACKREF_INFO, tableName, columnName)
                           : String.format(CHECK_BACKREF_EXISTANCE, tableName, columnName);
  }

  // кавычки добавляются только для имён с '#', в которых нет кавычек
  private boolean checkNeedQuote(String columnName) {
    return !columnName.contains("\"") && !columnName.contains("'") && columnName.contains("#");
  }

  public boolean isSuitableFor() {
    return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
  }

  public Connection getConnection() {
    return SystemDAO.get().getCurrentConnection();
  }
}
