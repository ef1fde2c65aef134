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

/**
 * @see ru.fentetec.platform.core.container.util.QueryHelper
 */

@SuppressWarnings("deprecation")
public class QueryHelper extends ru.fentetec.platform.core.container.util.QueryHelper
        implements ru.fentetec.platform.core.container.util.QueryHelper.ExceptionHandler {

    /**
     * Создаёт запрос <b>{@link ExtendedSQLQuery}</b>.
     * К полученному запросу применяется необходимые трансформации.
     *
     * @param query строка запроса
     * @param transformer набор трансформаций
     * @return запрос
     * @see QueryHelper
     * */
    public static ExtendedSQLQuery createExtendedSQLQuery(final String query, final SQLTransformer... transformer) {
        // Needs an OperationContext bound to the current thread to obtain the DAO.
        return createExtendedSQLQuery(query, OperationContext.get().getDAO(), transformer);
    }

    /**
     * Создаёт запрос <b>{@link ExtendedSQLQuery}</b>.
     * К полученному запросу применяется необходимые трансформации.
     *
     * @param query строка запроса
     * @param dao DAO-объект, которым создаётся запрос
     * @param transformer набор трансформаций
     * @return запрос
     * @see QueryHelper
     * */
    public static ExtendedSQLQuery createExtendedSQLQuery(final String query, final DAO dao, final SQLTransformer... transformer) {
        return dao.createExtendedSQLQuery(query, transformer);
    }

    /**
     * Создаёт запрос <b>{@link OracleSQLQueryImpl}</b>.
     *
     * @param query строка запроса
     * @return запрос
     * @deprecated
     * @see ru.fentetec.platform.business.runtime.util.QueryHelper#createExtendedSQLQuery(String, SQLTransformer...)
     * */
    @Deprecated
    public static OracleSQLQueryImpl createOracleSQLQuery(final String query) {
        // The cast goes through Object because the declared result type cannot be cast directly;
        // if the actual query is not an OracleSQLQueryImpl, a ClassCastException is thrown.
        return (OracleSQLQueryImpl) (Object) createDMLReturningQuery(query);
    }

    @Override
    public void handle(RuntimeException exception) {
        // Lock contention is checked first so it is always rethrown as rtl.cannot_lock, even if
        // these types are also CoreRuntimeException.
        if (exception instanceof ResourceBusyException || exception instanceof ResourceWaitException) {
            throw new rtl.cannot_lock(exception);
        }
        // Any other RuntimeException is not thrown here; the handler returns normally.
        if (exception instanceof CoreRuntimeException) {
            throw exception;
        }
    }
}
