package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.business.runtime.SessionPackage;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_session;

public class dbms_session extends Package {

	private static final long serialVersionUID = 1L;

	/**
	 * Action flags for modify_package_state. They are handed to ora_dbms_session unchanged.
	 */
	public static final Number FREE_ALL_RESOURCES = new Number(1);
	public static final Number REINITIALIZE = new Number(2);

	@Override
	public void initialize() {
	}

	/**
	 * @return unique_session_id PLATFORM: используется метод {@link utils#session_id()}
	 */
	public static Varchar2 unique_session_id() {
		return utils.session_id();
	}

	/**
	 * PLATFORM: Используется для хранения переменныё в сессии
	 * 
	 * @param namespace
	 * @param attribute
	 * @param value
	 * @param username
	 * @param client_id
	 */
	public static void set_context(Varchar2 namespace, Varchar2 attribute, Varchar2 value, Varchar2 username, Varchar2 client_id) {
		// The local SessionContext is updated only when username is missing, NULL or equal to the
		// authenticated user's name. The database call below runs in every case.
		if ((username == null) || username.isNull_booleanValue() || SessionContext.get().getAuthenticatedUser().getUserName().equals(username)) {
			SessionContext.get().putContextItem(namespace.getValue(), attribute.getValue(), value.getValue());
		}
		ora_dbms_session.set_context(namespace, attribute, value, username, client_id);
	}

	/**
	 * PLATFORM: Используется для хранения переменныё в сессии
	 * 
	 * @param namespace
	 * @param attribute
	 * @param value
	 * @param username
	 */
	public static void set_context(Varchar2 namespace, Varchar2 attribute, Varchar2 value, Varchar2 username) {
		// client_id is sent as a NULL Varchar2.
		set_context(namespace, attribute, value, username, Null.toVarchar2());
	}

	/**
	 * PLATFORM: Используется для хранения переменныё в сессии
	 * 
	 * @param namespace
	 * @param attribute
	 * @param value
	 */
	public static void set_context(Varchar2 namespace, Varchar2 attribute, Varchar2 value) {
		// With username NULL, the value is always stored locally as well as in the database
		// session.
		set_context(namespace, attribute, value, Null.toVarchar2(), Null.toVarchar2());
	}

	public static Boolean is_role_enabled(Varchar2 role) {
		return ora_dbms_session.is_role_enabled(role);
	}

	public static void modify_package_state(Number action_flags) {
		ora_dbms_session.modify_package_state(action_flags);
	}

	/**
	 * PLATFORM: обнуляет спакетные переменные для текущей сессии, обращение идет в {@link SessionPackage}
	 */
	public static void reset_package() {
		// Package state is reset through SessionPackage, not through the database proxy.
		SessionPackage.reset_package();
	}

	public static void set_sql_trace(Boolean sql_trace) {
		ora_dbms_session.set_sql_trace(sql_trace);
	}

	public static void session_trace_enable(Boolean p_waits, Boolean p_binds) {
		ora_dbms_session.session_trace_enable(p_waits, p_binds);
	}

	public static void session_trace_disable() {
		ora_dbms_session.session_trace_disable();
	}

	public static void free_unused_user_memory() {
		ora_dbms_session.free_unused_user_memory();
	}

	/**
	 * @param p_client_id
	 */
	public static void set_identifier(Varchar2 p_client_id) {
		ora_dbms_session.set_identifier(p_client_id);
	}

}
