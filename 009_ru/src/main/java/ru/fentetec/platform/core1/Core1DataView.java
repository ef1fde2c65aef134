package ru.fentetec.platform.core1;

import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.protocol.view.filter.FilterTypeConvertionUtil;
import ru.fentetec.platform.web.api.protocol.view.service.DataView;

public class Core1DataView extends DataView {
  public Core1DataView(String viewClassId, String shortName) {
    super(viewClassId, shortName);
  }

  protected String getCountSQL() {
    return "COUNT(1)";
  }

  // Оформляет хинт Оракла; для пустого хинта возвращает пустую строку
  protected String getHintSQL(String hint) {
    return hint != null && !hint.isEmpty() && !hint.contains("*/") ? "/*+ " + hint + "*/ " : "";
  }

  @Override
  protected String getWhereSQL(String filterSQL, ViewSqlBindings bindings, String limit) {
    String sql = super.getWhereSQL(filterSQL, bindings, limit);

    if(StringUtils.isNotEmpty(limit)) {
      // The limit is converted to Integer and bound, with the placeholder text returned by
      // bindings.add put in the SQL. " AND" is used when the base class already produced a
      // condition, otherwise " WHERE" starts the clause.
      sql += (!sql.isEmpty() ? " AND" : " WHERE") + " (ROWNUM <= " + bindings.add(FilterTypeConvertionUtil.tryConvert(limit, Integer.class)) + ")";
    }

    return sql;
  }

  @Override
  protected void writeLog(String message, String errorCode) {
    if(GlobalSettings.get().isProxyMode()) {
      try {
        // Written with level "E" on the current operation's connection. An SQLException is only
        // printed, not rethrown.
        Queries2DB.logWrite(OperationContext.get().getCurrentConnection(), "E", message, errorCode);
      } catch(SQLException e) {
        e.printStackTrace();
      }
    }
    else {
      super.writeLog(message, errorCode);
    }
  }

}
