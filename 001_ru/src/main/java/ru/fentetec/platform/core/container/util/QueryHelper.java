/*
 * Provides static helpers around the platform's query objects. A character scanner rewrites named
 * ":param" placeholders in SQL into bind markers. Wrappers run queries, route RuntimeExceptions to
 * the looked-up ExceptionHandler before rethrowing them wrapped, and record update row counts in
 * the SessionContext. Factories create query objects on the current operation's DAO, first
 * prefixing an optional comment that names the calling business class and method. Before
 * scrolling, queries that mention sys_context or report/criteria views raise the connection's
 * initialization level and upload user context items.
 */
package ru.fentetec.platform.core.container.util;

import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.DMLReturningQuery;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.SQLBatchStatement;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.ScrollableResults;

public class QueryHelper {
    /**
     * Only these characters can form a parameter name, and a colon starts a parameter only when
     * one of them follows it directly.
     */
    private static final String PARAM_NAME_SYMBOLS = "qazwsxedcrfvtgbyhnujmikolpQAZWSXEDCRFVTGBYHNUJMIKOLP_#$1234567890";
    private static final ExceptionHandler EXCEPTION_HANDLER = ServiceUtils.lookup(ExceptionHandler.class);

    public static String replaceParameters(String sql, ParameterFoundEventListener listener) {
        boolean inMultilineComment = false;
        boolean inSinglelineComment = false;
        boolean inConstant = false;
        boolean inParameter = false;
        boolean maybeMultilineCommentBound = false;
        boolean maybeSinglelineCommentBound = false;
        boolean maybeParameter = false;
        int paramBeginIndex = 0;
        int paramCounter = 1;
        // This whitespace-free lowercase copy is used only to detect trigger DDL, where :new and
        // :old are row references and must stay untouched.
        String normalized = sql.trim().toLowerCase()
                .replace("\n", "")
                .replace("\t", "")
                .replace("\r", "")
                .replace(" ", "");
        boolean triggerCreation = normalized.startsWith("createorreplacetrigger") || normalized.startsWith("createtrigger");
        // The bound is re-read each pass because replacements change sql's length. The extra step
        // past the end uses a ':' sentinel, so a parameter at the very end of the text is still
        // closed and replaced.
        for (int i = 0; i <= sql.length(); i++) {
            char chr = (i == sql.length()) ? ':' : sql.charAt(i);
            // Inside comments and quoted constants, colons are ignored, so ":x" in a string
            // literal or comment is kept as is.
            if (inMultilineComment) {
                if (chr == '*') {
                    maybeMultilineCommentBound = true;
                } else if (maybeMultilineCommentBound) {
                    maybeMultilineCommentBound = false;
                    if (chr == '/')
                        inMultilineComment = false;
                }
            } else if (inSinglelineComment) {
                if (chr == '\n' || chr == '\r')
                    inSinglelineComment = false;
            } else if (inConstant) {
                // A doubled quote '' closes the constant and then reopens it at the second quote,
                // so escaped quotes stay inside the constant.
                if (chr == '\'')
                    inConstant = false;
            } else if (inParameter) {
                if (!PARAM_NAME_SYMBOLS.contains(String.valueOf(chr))) {
                    inParameter = false;
                    // The name excludes the colon. For example, "where id = :id and" becomes
                    // "where id = ? and", and i moves back to the colon position so the scan
                    // resumes right after the inserted marker.
                    String paramName = sql.substring(paramBeginIndex + 1, i);
                    if (!triggerCreation || (!paramName.equalsIgnoreCase("new") && !paramName.equalsIgnoreCase("old"))) {
                        String bindName = "?";
                        // The listener gets the name and a 1-based counter that only counts
                        // replaced parameters; a null or empty answer falls back to "?".
                        if (listener != null) {
                            bindName = listener.onParameterFound(paramName, paramCounter);
                            if (StringUtils.isEmpty(bindName)) {
                                bindName = "?";
                            }
                        }
                        paramCounter++;
                        sql = sql.substring(0, paramBeginIndex) + bindName + sql.substring(i);
                        i = paramBeginIndex;
                    }
                }
            } else {
                switch (chr) {
                    case ':':
                        maybeParameter = true;
                        paramBeginIndex = i;
                        break;
                    case '*':
                        if (maybeMultilineCommentBound) {
                            maybeMultilineCommentBound = false;
                            inMultilineComment = true;
                        }
                        break;
                    // A '/' only marks a possible comment start, and a directly following '*'
                    // opens the block comment.
                    case '/':
                        maybeMultilineCommentBound = true;
                        break;
                    case '\'':
                        inConstant = true;
                        break;
                    // Two adjacent '-' start a line comment, which lasts until the next CR or LF.
                    case '-':
                        if (maybeSinglelineCommentBound) {
                            maybeSinglelineCommentBound = false;
                            inSinglelineComment = true;
                        } else
                            maybeSinglelineCommentBound = true;
                        break;
                    default:
                        // Any other character clears the pending flags, so two-character openers
                        // and ":name" must be contiguous.
                        if (maybeParameter && PARAM_NAME_SYMBOLS.contains(String.valueOf(chr)))
                            inParameter = true;
                        maybeParameter = false;
                        maybeMultilineCommentBound = false;
                        maybeSinglelineCommentBound = false;
                        break;
                }
            }
        }
        return sql;
    }

    /**
     * Without a listener, every parameter becomes a plain "?".
     */
    public static String replaceParameters(String sql) {
        return replaceParameters(sql, null);
    }

    /**
     * Unlike scroll and executeUpdate, this has no exception handling and no context upload.
     */
    public static List<?> list(Query query) {
        return query.list();
    }

    public static Object uniqueResult(Query query) {
        return query.uniqueResult();
    }

    public static ScrollableResults scroll(Query query) {
        try {
            // The session context must be uploaded before the cursor opens, because the query may
            // read sys_context values or views that rely on them.
            uploadUserContextAndFlushCache(query.getQueryString());
            return query.scrollForwardOnly();
        } catch (RuntimeException e) {
            EXCEPTION_HANDLER.handle(e);
            throw new CoreRuntimeException("QueryHelper.scroll", 0, e);
        }
    }

    @Deprecated
    public static ScrollableResults scroll(SQLQuery query) {
        return scroll((Query) query);
    }

    public static int executeUpdate(Query query) {
        int res = 0;
        try {
            res = query.executeUpdate();
        } catch (RuntimeException e) {
            EXCEPTION_HANDLER.handle(e);
            throw new CoreRuntimeException("QueryHelper.executeUpdate", 0, e);
        } finally {
            // This runs even when the update throws, so a failed update leaves a row count of 0
            // for getRowCount.
            SessionContext.get().setRowCount(res);
        }
        return res;
    }

    @Deprecated
    public static int executeUpdate(SQLQuery query) {
        return executeUpdate((Query) query);
    }

    /**
     * Matching is case-insensitive because of the lowercasing, and a null query string skips all
     * setup.
     */
    private static void uploadUserContextAndFlushCache(String queryString) {
        if (queryString != null) {
            queryString = queryString.toLowerCase();
            boolean queryWithView = queryString.contains("vw_rpt_") || queryString.contains("vw_crit_");
            if (queryString.contains("sys_context") || queryWithView) {
                Connection cn = OperationContext.get().getDAO().getCurrentConnection();
                // The connection's initialization level is raised before the user context items
                // are uploaded onto it.
                ConnectionService.setInitializationLevel(cn, InitSessionLevel.MEDIUM_INITIALIZATION);
                SessionContext.get().uploadUserContextItems(cn);
                if (queryWithView) {
                    // Only view queries trigger a flush, so pending changes are visible to the
                    // report or criteria view.
                    OperationContext.get().flushInAutoMode();
                }
            }
        }
    }

    /**
     * Every factory runs the text through generateComment, and the ones without a DAO argument use
     * the current OperationContext's DAO.
     */
    public static SQLQuery createSQLQuery(String queryString) {
        return createSQLQuery(queryString, OperationContext.get().getDAO());
    }

    public static SQLQuery createSQLQuery(String queryString, DAO dao) {
        return dao.createSQLQuery(generateComment(queryString));
    }

    public static ExtendedSQLQuery createExtendedSQLQuery(String queryString) {
        return createExtendedSQLQuery(queryString, OperationContext.get().getDAO());
    }

    public static SQLBatchStatement createBatchSQLStatement(String statementString) {
        return createBatchSQLStatement(statementString, OperationContext.get().getDAO());
    }

    private static SQLBatchStatement createBatchSQLStatement(String statementString, DAO dao) {
        return dao.createBatchSQLStatement(generateComment(statementString));
    }

    public static ExtendedSQLQuery createExtendedSQLQuery(String queryString, DAO dao) {
        return dao.createExtendedSQLQuery(generateComment(queryString));
    }

    /**
     * lockWaitTime is handed to the DAO unchanged.
     */
    public static ExtendedSQLQuery createSelectForUpdateWaitQuery(String queryString, int lockWaitTime) {
        return OperationContext.get().getDAO().createSelectForUpdateWaitQuery(generateComment(queryString), lockWaitTime);
    }

    public static DMLReturningQuery createDMLReturningQuery(String queryString) {
        return OperationContext.get().getDAO().createDMLReturningQuery(generateComment(queryString));
    }

    public static int getRowCount() {
        return SessionContext.get().getRowCount();
    }

    public static String getSequenceNextValStringFirst(String sequenceName) {
        return OperationContext.get().getCurrentSession().getSQLDialect().getSelectSequenceNextValString(sequenceName);
    }

    /**
     * On Oracle this returns the expression rtl.next_value('name') with the name inserted as is;
     * other databases use the dialect's own next-value string.
     */
    public static String getSequenceNextValString(String sequenceName) {
        if (OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE) {
            return "rtl.next_value('" + sequenceName + "')";
        }
        return getSequenceNextValStringFirst(sequenceName);
    }

    private static String generateComment(String select) {
        if (GlobalSettings.get().isUseAppSrcSqlComment()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : stackTraceElements) {
                if (element.getClassName().contains("ru.fentetec.platform.business.app.")) {
                    return "/*" + element.getClassName().replace("ru.fentetec.platform.business.app.", "") + "."
                            + element.getMethodName() + "*/ " + select;
                }
            }
        }
        return select;
    }

    /**
     * Called once for each replaced parameter in text order; its return value is used as the bind
     * text.
     */
    public interface ParameterFoundEventListener {
        String onParameterFound(String paramName, int paramIndex);
    }

    /**
     * Receives each RuntimeException from scroll and executeUpdate before it is wrapped and
     * rethrown.
     */
    public interface ExceptionHandler {
        void handle(RuntimeException exception);
    }
}
