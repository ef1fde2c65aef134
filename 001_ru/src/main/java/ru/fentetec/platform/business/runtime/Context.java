/*
 * Static facade used by business runtime code for connections, the exception stack, package
 * lookup, SQL error data and user session context values. Most methods delegate to the current
 * OperationContext or SessionContext. User context values come from profile resources. A value
 * starting with a quote is stored as given; any other value names a business function whose string
 * result is stored. That function is run through the pluggable Service, or through
 * DefaultContextService when no Service is found. sys_context reads the stored items back and
 * truncates them to the requested length, capped at 4000.
 */
package ru.fentetec.platform.business.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.Cursor;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.ProfileDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class Context {

    private static final ILogger logger = Logger.getLogger(Context.class);
    private static final IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);
    /**
     * getContextService treats a null lookup result as absent and falls back to DEFAULT_SERVICE.
     */
    static final Service SERVICE = ServiceUtils.lookup(Service.class, null, false);
    /**
     * Used directly by initUserContext for STDLIB.USERID, even when a pluggable SERVICE was found.
     */
    static final Service DEFAULT_SERVICE = new Service.DefaultContextService();

    public static final String USER_CONTEXT = "USER_CONTEXT";
    public static final String USER_LOCK_OPEN = "USER_LOCK_OPEN";

    /**
     * Максимальная длина значения, возвращаемого sys_context при большой запрошенной длине.
     */
    private static final int max_contetnt_length = 4000;

    /**
     * PLIb DBMS_SESSION максимальное значение максимальной длины параметра.
     */
    private static final int max_content_param_value = 4096;

    private static Service getContextService() {
        return SERVICE != null ? SERVICE : DEFAULT_SERVICE;
    }

    public interface Service {
        /**
         * Invokes the business function with the given name and returns its result as a string.
         */
        String invokeMethod(String methodName);

        class DefaultContextService implements Service {

            @Override
            public String invokeMethod(final String methodName) {
                final Varchar2 result = new Varchar2();
                final Varchar2 funcName = new Varchar2();
                // The name is upper-cased before the lookup, and funcName is filled for the later
                // invocation.
                MetaMethod method = MethodAdapter.getMethodByFunctionName(methodName.toUpperCase(), funcName);
                if (method == null) {
                    // An unknown function returns the toString of the never-assigned Varchar2
                    // instead of failing.
                    return result.toString();
                }
                // The block runs through OperationContext.doWithDAO with the DAO of the method's
                // owner class, passed as the last argument.
                OperationContext.get().doWithDAO(new ProcedureBlock() {
                    public void invoke() {
                        // Session-scope package marking is on only for this call and is reset in
                        // finally, even when the invocation fails.
                        SessionContext.get().setMarkPackagesWithSessionScope(true);
                        try {
                            // The raw return value is unwrapped with getValueFromObject and then
                            // converted to a string with valueToString.
                            result.assign(MethodUtils.<Object>valueToString(
                                    MethodAdapter.getValueFromObject(MethodAdapter.invokeMethod(method, funcName.upper().getValue()))));
                        } catch (java.lang.Exception e) {
                            // invoke() declares no checked exceptions, so every failure is
                            // rethrown wrapped in CoreRuntimeException.
                            throw new CoreRuntimeException(e);
                        } finally {
                            SessionContext.get().setMarkPackagesWithSessionScope(false);
                        }
                    }
                }, DATASOURCE_SERVICE.getClassDAO(method.getOwnerClass().getId()));
                return result.toString();
            }

        }
    }

    /**
     * Only static members are used; the class is never instantiated.
     */
    private Context() {
    }

    /**
     * Закрыть соединение.
     *
     * @param connection закрываемое соединение
     */
    @Deprecated
    public static void closeConnection(Connection connection) {
        // A SQLException on close is swallowed.
        try {
            connection.close();
        } catch (SQLException e) {
            // ignore
        }
    }

    /**
     * Get current connection.
     *
     * @return current connection
     */
    @Deprecated
    public static Connection getConnection() {
        return OperationContext.get().getCurrentConnection();
    }

    /**
     * Create a new SQL cursor.
     * 
     * @return cursor
     */
    public static SqlCursor SQL() {
        // Each call returns a new Cursor; callers get no shared cursor.
        return new Cursor();
    }

    /**
     * Get current connection.
     */
    @Deprecated
    public static Connection getCurrentConnection() {
        return OperationContext.get().getCurrentConnection();
    }

    /**
     * Push exception
     */
    public static CoreRuntimeException pushException(Throwable e) {
        return OperationContext.get().pushException(e);
    }

    /**
     * Push exception
     */
    public static CoreRuntimeException pushException(CoreRuntimeException e) {
        // The CoreRuntimeException overload passes the exception on without the Throwable
        // overload's conversion.
        return OperationContext.get().pushException(e);
    }

    /**
     * Pop exception from stack
     */
    public static void popException(CoreRuntimeException e) {
        OperationContext.get().popException(e);
    }

    /**
     * Throw exeption if present
     */
    public static void throwException() {
        OperationContext.get().throwException();
    }

    /**
     * Get current exception
     */
    public static CoreRuntimeException getException() {
        return OperationContext.get().getException();
    }

    /**
     * Get exception stack
     */
    public static CoreRuntimeException[] getExceptionStack() {
        return OperationContext.get().getExceptionStack();
    }

    /**
     * Clear Java exceptions
     */
    public static void clearExceptions() {
        OperationContext.get().clearExceptions();
    }

    /**
     * Get package from the session context (lookup flag false) and mark it as not proxied.
     *
     * @param clasz package class
     * @param <T>
     * @return Package
     */
    public static <T extends ru.fentetec.platform.core.runtime.type.Package> T getBaseMergePackage(Class<T> clasz) {
        // The lookup flag is false here and true in getBasePackage. markNoProxy is applied only to
        // BusinessPackage instances, and other packages are returned unchanged.
        T p = SessionContext.get().getPackage(clasz, false);
        if (p instanceof BusinessPackage) {
             ((BusinessPackage)p).markNoProxy();
        }
        return p;
    }

    /**
     * Get package from the session context (lookup flag true) and mark it as not proxied.
     *
     * @param clasz package class
     * @param <T>
     * @return Package
     */
    public static <T extends ru.fentetec.platform.core.runtime.type.Package> T getBasePackage(Class<T> clasz) {
        T p = SessionContext.get().getPackage(clasz, true);
        if (p instanceof BusinessPackage) {
            ((BusinessPackage)p).markNoProxy();
       }
       return p;
    }

    /**
     * Get package from the session context.
     * @param clasz package class
     * @param <T>
     * @return Package
     */
    public static <T extends ru.fentetec.platform.core.runtime.type.Package> T getPackage(Class<T> clasz) {
        return SessionContext.get().getPackage(clasz);
    }

    /**
     * Get runtime package
     *
     * @return Runtime package
     */
    private static String getRuntimePackage() {
        return GlobalSettings.get().getBusinessPackage();
    }

    /**
     * Get model package for entities
     *
     * @return Model package
     */
    public static String getModelPackage() {
        return GlobalSettings.get().getBusinessModelPackage();
    }

    public static ru.fentetec.platform.core.runtime.type.Number SQLCODE() {
        // Wraps the current operation's SQLCODE in a runtime Number.
        return new ru.fentetec.platform.core.runtime.type.Number(OperationContext.get().SQLCODE());
    }

    public static Varchar2 SQLERRM() {
        return new Varchar2(OperationContext.get().SQLERRM());
    }

    public static Varchar2 SQLERRM(ru.fentetec.platform.core.runtime.type.Number error_code) {
        // Resolves the message for the given code through standard.sqlerrm, not through the
        // current operation's error.
        return standard.sqlerrm(error_code);
    }

    public static void initUserLockOpen() {
        // Stores the USER_LOCK_OPEN value resolved from the profile resource through initContext.
        initContext(USER_LOCK_OPEN);
    }
    
    public static void initUserContext(boolean reinit) {
        if (reinit) {
	        // With reinit, the SYSTEM object is refreshed and the SYS_DATE setting is
	        // re-initialised before the values are copied into the user context below.
	        Varchar2 class_id = new Varchar2("SYSTEM");
	        Varchar2 id = valmgr._static(class_id);
	        // A null id from valmgr._static skips the refresh.
	        if (!id.isNull_booleanValue()) {
	        	try {
	        	BaseObject object = (BaseObject) valmgr.getObject(id, class_id);
	        	object.refresh$();
	        	} catch (CoreRuntimeException e) {
	        		// A failed refresh is logged and initialization continues.
	        		logger.error("db.System refresh error: " + e.toString());
	        	}
	        }
	        Packages.stdio().init_setting("SYS_DATE");
        }
        SessionContext.get().putUserContextItem("SYS_DATE", Packages.stdio().setting("SYS_DATE").getValue());
        Varchar2 sysName = new Varchar2();
        try {
        // Any exception from get_limit is ignored, leaving SYS_NAME as the value of the empty
        // Varchar2.
        sysName.assign(executor.get_limit(new Varchar2("SYS_NAME")).getValue());
        } catch (java.lang.Exception e) {
        }
        SessionContext.get().putUserContextItem("SYS_NAME", sysName.getValue());
        // With ignore.business.application enabled, STDLIB.USERID is not put into the user context
        // at all.
        if (!GlobalSettings.get().isContainerSettingEnabled("ignore.business.application")) {
            String result = DEFAULT_SERVICE.invokeMethod("Z$RUNTIME_STDLIB.USERID");
            SessionContext.get().putUserContextItem("STDLIB.USERID", result);
        }
        try {
            initContext(USER_CONTEXT);
        } finally {
            // The LOB connection-holding flag and the close delay are reset even when initContext
            // throws.
            SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.LOB, false);
            OperationContext.get().resetCloseDelayTime();
        }
    }

    private static void initContext(String userContextName) {
        // Requires an authenticated user in the session, since its profile selects the resource.
        final User user = SessionContext.get().getAuthenticatedUser();
        Resource resource = ProfileDataAccess.getInstance().getResource(user.getProfile(), userContextName);
        if (resource == null || resource.getValue() == null) {
            // Falls back to the "DEFAULT" profile when the user's profile has no resource or the
            // resource has a null value.
            resource = ProfileDataAccess.getInstance().getResource("DEFAULT", userContextName);
        }
        String methodName = null;
        if (resource != null) {
            methodName = resource.getValue();
        }
        if (methodName != null && !methodName.isEmpty()) {
            // A value starting with a single quote is stored as given, quotes included; for
            // example 'X' is stored as 'X'.
            if (methodName.substring(0, 1).equals("'")) {
                SessionContext.get().putUserContextItem(userContextName, methodName);
            } else if (GlobalSettings.get().isContainerSettingEnabled("ignore.business.application")) {
                // When the business application is ignored, "1" is stored instead of calling the
                // function.
                SessionContext.get().putUserContextItem(userContextName, "1");
                logger.warn("User context is not initialized due to container settings");
            } else {
                String result = getContextService().invokeMethod(methodName);
                SessionContext.get().putUserContextItem(userContextName, result);
            }
        } else {
            // No resource or an empty value stores "0".
            SessionContext.get().putUserContextItem(userContextName, "0");
        }
    }

    public static Varchar2 userenv(Varchar2 name) {
        // The name is compared after upper(), so "sessionid" also matches.
        if (name.upper().eq("SESSIONID").booleanValue()) {
            return new Varchar2(rtl.session_id);
        }
        if (name.upper().eq("BG_JOB_ID").booleanValue()) {
            Object bgJobIDAttribute = OperationContext.get().getAttribute("BG_JOB_ID");
            // Returns "0" only when the BG_JOB_ID attribute is the String "0". Any other value, or
            // no attribute, gives a Varchar2 built from null.
            boolean isJobContext= bgJobIDAttribute!=null&&(bgJobIDAttribute) instanceof String&&((String)bgJobIDAttribute).equals("0");
            return new Varchar2(isJobContext ? "0" : null);
        }
        // Any other name throws.
        throw new RuntimeException("Метод не реализован.");
    }

    public static Varchar2 sys_context(Varchar2 namespace, Varchar2 name) {
        // Uses a default requested length of 256.
        return sys_context(namespace, name, new ru.fentetec.platform.core.runtime.type.Number(256));
    }

    public static Varchar2 sys_context(Varchar2 namespace, Varchar2 name, ru.fentetec.platform.core.runtime.type.Number param) {
        // Null or SQL-null arguments, or a requested length above 4096, give SQL null; for
        // example, a length of 5000 returns null.
        if(namespace==null || namespace.isNull_booleanValue() || name==null
                || name.isNull_booleanValue() || param==null || param.gt(max_content_param_value).booleanValue()) {
            return Null.toVarchar2();
        }
        final Varchar2 res = new Varchar2();
        // The item is looked up by the plain string values of namespace and name in the current
        // SessionContext.
        res.assign(SessionContext.get().getContextItem(namespace.getValue(), name.getValue()));
        // Up to 4000, values longer than the requested length are cut to it: a length of 10 and a
        // 15-character value give 10 characters. Above 4000, values longer than 4000 are cut to
        // 4000.
        if(param.gt(max_contetnt_length).booleanValue()) {
            if(res.length().gt(max_contetnt_length).booleanValue()) {
                return res.substr(0, max_contetnt_length);
            }
        } else {
            if(res.length().gt(param).booleanValue()) {
                return res.substr(0, param.castToInt());
            }
        }
        return res;
    }

    public static void synchronizeUserContext() {
        // Pushes the session's user context items to the current connection.
        SessionContext.get().uploadUserContextItems(getCurrentConnection());
    }

    public static void downloadUserContext() {
        // Pulls the user context items from the current connection into the session.
        SessionContext.get().downloadUserContextItems(getCurrentConnection());
    }

}
