/*
 * Gives business code static access to the runtime state of the current operation and session.
 * Connection, exception-stack and SQLCODE/SQLERRM calls go to the current OperationContext,
 * package lookups and user context items go to the current SessionContext, and business package
 * names come from GlobalSettings. initUserContext and initUserLockOpen fill user context items by
 * resolving a profile resource into either a quoted constant or a business method run through a
 * Service. sys_context later reads those items back with length limits, and synchronizeUserContext
 * and downloadUserContext move them to and from the database over the current connection. The
 * class holds no instance state, and its private constructor prevents instantiation.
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

/**
 * Контекст выполнения бизнес-пакетов: доступ к соединению, стеку исключений,
 * пакетам и пользовательским переменным сессии.
 */
public class Context {
	private static final ILogger logger = Logger.getLogger(Context.class);

	/**
	 * Looked up once at class load; invokeMethod uses it to get the DAO of the found method's
	 * owner class.
	 */
	private static final IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);

	/**
	 * When this lookup yields null, getContextService falls back to DEFAULT_SERVICE.
	 */
	static final Service SERVICE = ServiceUtils.lookup(Service.class, null, false);
	/**
	 * initUserContext always uses this default for the STDLIB.USERID item, whatever SERVICE holds.
	 */
	static final Service DEFAULT_SERVICE = new Service.DefaultContextService();

	private static Service getContextService() {
		return SERVICE != null ? SERVICE : DEFAULT_SERVICE;
	}

	/**
	 * Runs a business method named by a string and returns its result as a string; initContext
	 * calls it to compute a user context value.
	 */
	public interface Service {
		String invokeMethod(String methodName);

		class DefaultContextService implements Service {
			@Override
			public String invokeMethod(String methodName) {
				// Declared final and filled inside the anonymous block, because a local captured
				// by an inner class cannot be reassigned there.
				final Varchar2 result = new Varchar2();

				final Varchar2 funcName = new Varchar2();
				// The name is upper-cased before lookup. funcName is passed to the lookup and its
				// value is later upper-cased again and handed to invokeMethod.
				MetaMethod method = MethodAdapter.getMethodByFunctionName(methodName.toUpperCase(), funcName);
				// Unknown method: the unassigned result is converted and returned without running
				// anything.
				if (method == null) {
					return result.toString();
				}

				// The call runs through doWithDAO with the DAO of the method's owner class,
				// obtained from DATASOURCE_SERVICE.
				OperationContext.get().doWithDAO(new ProcedureBlock() {

					@Override
					public void invoke() {
						// The session-scope flag is raised only for the duration of the call, and
						// the finally block lowers it even when the method throws, so the flag
						// does not stay set after a failure.
						SessionContext.get().setMarkPackagesWithSessionScope(true);
						try {
							// The invocation result is unwrapped from its object and converted to
							// a string before it is assigned.
							result.assign(MethodUtils.valueToString(
									MethodAdapter.getValueFromObject(
											MethodAdapter.invokeMethod(method, funcName.upper().getValue()))));
						}
						catch (Exception e) {
							throw new CoreRuntimeException(e);
						}
						finally {
							SessionContext.get().setMarkPackagesWithSessionScope(false);
						}
					}

				}, DATASOURCE_SERVICE.getClassDAO(method.getOwnerClass().getId()));

				return result.toString();
			}
		}
	}

	private Context() {
		
	}

	/**Закрывает соединение.
	 * @param connection - соединение.*/
	@Deprecated
	public static void closeConnection(Connection connection){
		try {
			connection.close(); //FIXME переделать в методы закрытия CursorType
		} catch (SQLException e) {
		}
	}
	@Deprecated
	public static Connection getConnection() {
		return OperationContext.get().getCurrentConnection();
	}

	/**
	 * Получить запрос для исполнения.
	 * @return новый курсор
	 */
	public static SqlCursor SQL() {
		// Each call returns a new Cursor, so callers never share one.
		return new Cursor();
	}

	@Deprecated
	public static Connection getCurrentConnection() {
		return OperationContext.get().getCurrentConnection();
	}

	/**
	 * Both overloads delegate to the current OperationContext; this variant accepts any Throwable,
	 * and the returned CoreRuntimeException comes from that context.
	 */
	public static CoreRuntimeException pushException(Throwable e) {
		return OperationContext.get().pushException(e);
	}

	public static CoreRuntimeException pushException(CoreRuntimeException e) {
		return OperationContext.get().pushException(e);
	}

	public static void popException(CoreRuntimeException e) {
		OperationContext.get().popException(e);
	}

	public static void throwException() {
		OperationContext.get().throwException();
	}

	public static ru.fentetec.platform.core.runtime.exception.CoreRuntimeException getException() {
		return OperationContext.get().getException();
	}

	public static ru.fentetec.platform.core.runtime.exception.CoreRuntimeException[] getExceptionStack() {
		return OperationContext.get().getExceptionStack();
	}

	/**
	 * Сброс стека эксепшенов
	 */
	public static void clearExceptions() {
		OperationContext.get().clearExceptions();
	}

	/**
	 * Получить бизнес-пакет из контекста пакета контейнера.
	 * @param clasz - КЛАСС ПАКЕТА ОПЕРАЦИОННОГО КОМПОНЕНТА.
	 */
	public static <T extends ru.fentetec.platform.core.runtime.type.Package> T getBaseMergePackage(Class<T> clasz) {
		// Passing false is the only difference from getBasePackage, which passes true. In both, a
		// BusinessPackage result is marked no-proxy before it is returned, and other package types
		// are returned unchanged.
		T p = (T) SessionContext.get().getPackage(clasz, false);
		// If getPackage returns null, instanceof is false and null is returned without marking.
		if (p instanceof BusinessPackage) {
			((BusinessPackage)p).markNoProxy();
		}
		return p;
	}

	/**Вернет базовый пакет - Экземпляр из исходной пары Бизнес-пакет + Пакет платформы - без прокси.
	 * @param clasz - класс бизнес-пакета.
	 * @return бизнес-пакет(класс T)
	 */
	public static <T extends ru.fentetec.platform.core.runtime.type.Package> T getBasePackage(Class<T> clasz) {
		T p = (T) SessionContext.get().getPackage(clasz, true);
		if (p instanceof BusinessPackage) {
			((BusinessPackage)p).markNoProxy();
		}
		return p;
	}

	/**Вернуть бизнес-экземпляр пакета из контекста пакета контейнера.
	 * @param clasz - класс бизнес-пакета.
	 * @return бизнес-пакет(класс T)
	 */
	public static <T extends ru.fentetec.platform.core.runtime.type.Package> T getPackage(Class<T> clasz) {
		// Unlike the two base variants, uses the one-argument getPackage and does not mark the
		// result no-proxy.
		return (T) SessionContext.get().getPackage(clasz);
	}

	/**
	 * Получить пакет выполнения, для которого сгенерирован бизнес-пакет.
	 * Значение берется из глобального контекста.
	 */
	private static String getRuntimePackage() {
		return GlobalSettings.get().getBusinessPackage();
	}

	/**
	 * Получить пакет исходной модели, для которого сгенерирован бизнес-пакет.
	 * Значение берется из глобального контекста.
	 */
	public static String getModelPackage() {
		return GlobalSettings.get().getBusinessModelPackage();
	}

	public static ru.fentetec.platform.core.runtime.type.Number SQLCODE() {
		// Wraps the current operation's SQL error code in the platform Number type.
		return new ru.fentetec.platform.core.runtime.type.Number(OperationContext.get().SQLCODE());
	}
	
	public static Varchar2 SQLERRM() {
		return new Varchar2(OperationContext.get().SQLERRM());
	}
	
	public static Varchar2 SQLERRM(ru.fentetec.platform.core.runtime.type.Number error_code) {
		// Does not read the current operation; it maps the given code through standard.sqlerrm.
		return standard.sqlerrm(error_code);
	}

	public static void initUserLockOpen() {
		// Fills the USER_LOCK_OPEN item through the same profile-resource lookup as USER_CONTEXT,
		// but without the SYS_DATE, SYS_NAME and STDLIB.USERID items.
		initContext(USER_LOCK_OPEN);
	}

	public static void initUserContext(boolean reinit) {
		// On reinit the SYSTEM object is refreshed and the SYS_DATE setting is reloaded before it
		// is copied into the session. A refresh failure is only logged, so SYS_DATE is still
		// initialised.
		if (reinit) {
			Varchar2 class_id = new Varchar2("SYSTEM");
			Varchar2 id = valmgr._static(class_id);
			// If valmgr._static yields a null value for SYSTEM, there is nothing to refresh.
			if (!id.isNull_booleanValue()) {
				try {
					BaseObject object = (BaseObject) valmgr.getObject(id, class_id);
					object.refresh$();
				}
				catch (CoreRuntimeException e) {
					logger.error("db.System refresh error: " + e.toString());
				}
			}
			Packages.stdio().init_setting("SYS_DATE");
		}
		// Runs on every call, reinit or not, and stores the current SYS_DATE setting value under
		// SYS_DATE.
		SessionContext.get().putUserContextItem("SYS_DATE", Packages.stdio().setting("SYS_DATE").getValue());

		Varchar2 sysName = new Varchar2();
		try {
			// Any Exception from get_limit is swallowed here, not only CoreRuntimeException.
			sysName.assign(executor.get_limit(new Varchar2("SYS_NAME")).getValue());
		}
		catch (Exception e) {
			// при ошибке имя системы остается пустым
		}
		SessionContext.get().putUserContextItem("SYS_NAME", sysName.getValue());

		// With ignore.business.application enabled, STDLIB.USERID is not set at all, whereas
		// initContext stores "1" in that case.
		if (!GlobalSettings.get().isContainerSettingEnabled("ignore.business.application")) {
			String result = DEFAULT_SERVICE.invokeMethod("Z$RUNTIME_STDLIB.USERID");
			SessionContext.get().putUserContextItem("STDLIB.USERID", result);
		}

		// USER_CONTEXT is resolved only after SYS_DATE, SYS_NAME and STDLIB.USERID have been
		// stored.
		initContext(USER_CONTEXT);
	}

	/**
	 * Resolves the value for userContextName and stores it under that same name. The user's
	 * profile resource is tried first, then the DEFAULT profile, and the value is either a quoted
	 * constant, a business method name, or absent.
	 */
	private static void initContext(String userContextName) {
		// установка параметров установок для контекста  из ресурсов профиля пользователя или ресурсов по-умолчанию
		User user = SessionContext.get().getAuthenticatedUser();
		// Requires an authenticated user in the session; getProfile is called on it directly.
		Resource resource = ProfileDataAccess.getInstance().getResource(user.getProfile(), userContextName);
		// A profile resource with a null value counts as missing, so the DEFAULT profile is
		// consulted in that case too.
		if (resource == null || resource.getValue() == null) {
			resource = ProfileDataAccess.getInstance().getResource("DEFAULT", userContextName);
		}
		String methodName = null;
		if (resource != null) {
			methodName = resource.getValue();
		}

		if (methodName != null && !methodName.isEmpty()) {
			// Example: a value 'ABC' starting with a single quote is stored verbatim, quotes
			// included; a value such as PKG.FUNC is treated as a method name.
			if (methodName.substring(0,1).equals("'")) {
				// передача константы в значении ресурса
				SessionContext.get().putUserContextItem(userContextName, methodName);
			} else {
				// вызов бизнес-метода
				if (GlobalSettings.get().isContainerSettingEnabled("ignore.business.application")) {
					// When the business application is ignored, "1" is stored instead of calling
					// the method.
					SessionContext.get().putUserContextItem(userContextName, "1");
					logger.warn("User context is not initialized due to container settings");
				} else {
					// Goes through getContextService, so a looked-up Service replaces
					// DEFAULT_SERVICE here.
					String result = getContextService().invokeMethod(methodName);
					SessionContext.get().putUserContextItem(userContextName, result);
				}
			}
		} else {
			// No resource in either profile, a null value or an empty value all store "0".
			SessionContext.get().putUserContextItem(userContextName, "0");
		}
	}


	//F. Функция возвращает значение пользовательской переменной окружения
		//p1. - имя переменной окружения
		//r. - значение переменной окружения
	public static Varchar2 userenv(Varchar2 name) {
		// Names are matched case-insensitively by upper-casing; SESSIONID returns rtl.session_id.
		if (name.upper().eq("SESSIONID").booleanValue()) {
			return new Varchar2(rtl.session_id);
		}
		if (name.upper().eq("BG_JOB_ID").booleanValue()) {
			Object bgJobIDAttribute = OperationContext.get().getAttribute("BG_JOB_ID");
			// Returns "0" only when the operation attribute BG_JOB_ID is the String "0". Any other
			// value, any other type or no attribute yields a Varchar2 built from null.
			boolean isJobContext = bgJobIDAttribute != null && bgJobIDAttribute instanceof String && ((String)bgJobIDAttribute).equals("0");
			return new Varchar2(isJobContext ? "0" : null);
		}
		// Any other name throws a RuntimeException.
		throw new RuntimeException("\u041c\u0435\u0442\u043e\u0434 \u043d\u0435 \u0440\u0435\u0430\u043b\u0438\u0437\u043e\u0432\u0430\u043d.");
	}

	//F. Функция возвращает значение параметра, связанного с идентификатором сеанса.
		//p1. - идентификатор контекста
		//p2. - имя возвращаемого параметра
		//r. - значение параметра
	public static Varchar2 sys_context(Varchar2 namespace, Varchar2 name) {
		// Defaults the maximum length to 256.
		return sys_context(namespace, name, new ru.fentetec.platform.core.runtime.type.Number(256));
	}

	//F. Функция возвращает значение параметра, связанного с идентификатором сеанса.
		//p1. - идентификатор контекста
		//p2. - имя возвращаемого параметра
		//р3. - максимальная длина возвращаемого значения
		//r. - значение параметра
	public static Varchar2 sys_context(Varchar2 namespace, Varchar2 name, ru.fentetec.platform.core.runtime.type.Number maxLength) {
		// A null or SQL-null namespace or name, a null maxLength, or a maxLength above
		// max_content_param_value (4096) returns a null Varchar2 without any lookup.
		if (namespace == null || namespace.isNull_booleanValue() || name == null || name.isNull_booleanValue() || maxLength == null || maxLength.gt(max_content_param_value).booleanValue()) {
			return Null.toVarchar2();
		}
		Varchar2 res = new Varchar2();
		res.assign(SessionContext.get().getContextItem(namespace.getValue(), name.getValue()));
		//стандартное ограничение в Оракле для значений
		if (maxLength.gt(max_contetnt_length).booleanValue() && res.length().gt(max_contetnt_length).booleanValue()) {
			// Example: maxLength 4096 with a 5000-character value gives substr(0, 4000). maxLength
			// 4050 with a 4020-character value also gives substr(0, 4000), because the 4000 cap is
			// checked first.
			return res.substr(0, max_contetnt_length);
		}
		// Example: maxLength 10 with a 25-character value goes through substr(0, 10); a value no
		// longer than maxLength is returned whole.
		if (res.length().gt(maxLength).booleanValue()) {
			return res.substr(0, maxLength.castToInt());
		}
		return res;
	}

	/**
	 * Each name serves both as the profile resource name and as the user context item key that
	 * initContext writes.
	 */
	public static final String USER_CONTEXT = "USER_CONTEXT";
	public static final String USER_LOCK_OPEN = "USER_LOCK_OPEN";

	/**
	 * Cap applied in sys_context when the requested maxLength exceeds it.
	 */
	private static final int max_contetnt_length = 4000;
	private static final int max_content_param_value = 4096;

	/**
	 * Отправить на сервер установленные ранее пользовательские переменные сессии
	 */
	public static void synchronizeUserContext() {
		// Uploads the session's user context items over the current operation's connection;
		// downloadUserContext reads them back the same way.
		SessionContext.get().uploadUserContextItems(getCurrentConnection());
	}
	
	/**Загружаем пользовательские переменные сессии из базы, если есть изменения */
	public static void downloadUserContext(){
		SessionContext.get().downloadUserContextItems(getCurrentConnection());
	}
	
}
