/*
 * Builds extended SQL queries through a DAO, by default the one bound to the current operation
 * context, and serves as an exception handler that turns lock-contention failures into
 * rtl.cannot_lock.
 */
package ru.fentetec.platform.business.runtime.util;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ResourceBusyException;
import ru.fentetec.platform.core.runtime.exception.ResourceWaitException;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.hibernate.impl.OracleSQLQueryImpl;

public class QueryHelper extends ru.fentetec.platform.core.container.util.QueryHelper implements ru.fentetec.platform.core.container.util.QueryHelper.ExceptionHandler {

    public static ExtendedSQLQuery createExtendedSQLQuery(String queryString, SQLTransformer... transformer) {
        // Resolves the DAO at call time, so an operation context must be active on the calling
        // thread.
        return createExtendedSQLQuery(queryString, OperationContext.get().getDAO(), transformer);
    }

    public static ExtendedSQLQuery createExtendedSQLQuery(String queryString, DAO dao, SQLTransformer... transformer) {
        return dao.createExtendedSQLQuery(queryString, transformer);
    }

    /**
     * @deprecated нужно использовать только ExtendedSQLQuery, в Oracle создавать через createDMLReturningQuery
     */
    @Deprecated
    public static OracleSQLQueryImpl createOracleSQLQuery(String sql) {
        // The cast throws ClassCastException if the inherited factory returns another query type.
        return (OracleSQLQueryImpl)  createDMLReturningQuery(sql);
    }

    @Override
    public void handle(RuntimeException e) {
        // Checked before the general case, so busy and wait failures are translated even if they
        // are also CoreRuntimeException.
        if (e instanceof ResourceBusyException || e instanceof ResourceWaitException) {
            throw new rtl.cannot_lock(e);
        }
        // Other core exceptions propagate unchanged; any remaining exception makes handle return
        // without throwing.
        if (e instanceof CoreRuntimeException) {
            throw e;
        }
    }
}
