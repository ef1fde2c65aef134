/*
 * Writes an audit diary entry for an executed view query inside
 * TransactionContext.executeAutonomously, committing that context at the end. It draws a new diary
 * id from the audit service and writes a header record under it. It then attaches the SQL text,
 * the class id, each binding and, when present, the export type and path as parameters of that id.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.service.IQueries2DBService;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.SQLDialect;

public class PgQueries2DBService implements IQueries2DBService {
  private final static IAuditService AUDIT_SERVICE = ServiceUtils.lookup(IAuditService.class);

  public boolean isSuitableFor() {
    return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
  }

  public void logView(final Connection c, final String viewID, final String viewSQL, final String viewClassID,
      final Map<String, Object> bindings, final String extParam, final boolean logViewProps, final boolean auditViews,
      final String ExportPath, final String ExportType)
      throws SQLException {
    TransactionContext.executeAutonomously(() -> {
      try {
        // A non-empty extParam replaces "VIEW" as the header kind. It also adds one more
        // parameter, named by ExportType, that holds ExportPath.
        final boolean isExtParam = !Strings.isNullOrEmpty(extParam);
        final ru.fentetec.platform.core.runtime.type.Number p_id =
            new ru.fentetec.platform.core.runtime.type.Number(AUDIT_SERVICE.getDiaryIdSequenceNextValue());
        AUDIT_SERVICE.writeLog("P", isExtParam ? extParam : "VIEW", p_id.getValue(), viewID, null, null, true);
        AUDIT_SERVICE.log_param(p_id.getValue(), "%QUERY%", viewSQL, null);
        AUDIT_SERVICE.log_param(p_id.getValue(), "%CLASS_ID%", viewClassID, null);

        // Each binding value is logged via toString; a null value is logged as null.
        for (final Map.Entry<String, Object> v : bindings.entrySet())
          AUDIT_SERVICE.log_param(p_id.getValue(), v.getKey(), v.getValue() == null ? null : v.getValue().toString(), null);

        if (isExtParam)
          AUDIT_SERVICE.log_param(p_id.getValue(), ExportType, ExportPath, null);

        // The commit comes after every write, so the header and all its parameters are committed
        // together. A TransactionWarningException is rethrown as CoreRuntimeException.
        TransactionContext.get().commitTransaction();
      } catch (final TransactionWarningException e) {
        throw new CoreRuntimeException(e);
      }
    });
  }
}
