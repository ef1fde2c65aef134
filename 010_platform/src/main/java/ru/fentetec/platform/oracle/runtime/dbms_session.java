/*
 * Exposes session operations as a package. Most static methods forward to the ora_dbms_session
 * proxy, but unique_session_id uses utils.session_id and reset_package uses SessionPackage.
 * set_context does both: when it targets the current user it first stores the value in the
 * SessionContext, then it always forwards the call. The shorter set_context forms pass
 * Null.toVarchar2() for the username and client_id they omit.
 */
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
     * Flag values for the action_flags argument of modify_package_state.
     */
    public static final Number FREE_ALL_RESOURCES = new Number(1);

    public static final Number REINITIALIZE = new Number(2);

    public static Varchar2 unique_session_id() {
        return utils.session_id();
    }

    public static void set_context(Varchar2 namespace, Varchar2 attribute, Varchar2 value, Varchar2 username, Varchar2 client_id) {
        // Stores the value locally when username is a Java null, a SQL null, or equal to the
        // authenticated user's getUserName(). For example, set_context(ns, attr, v) passes
        // Null.toVarchar2() as username, so it always updates the local copy. Any other username
        // skips the local copy, and only the proxy call happens.
        if (username == null || username.isNull_booleanValue() || SessionContext.get().getAuthenticatedUser().getUserName().equals(username)) {
            // Stores plain values keyed by namespace and attribute. A Java-null namespace,
            // attribute or value object throws NullPointerException here, before the proxy is
            // called.
            SessionContext.get().putContextItem(namespace.getValue(), attribute.getValue(), value.getValue());
        }
        ora_dbms_session.set_context(namespace, attribute, value, username, client_id);
    }

    public static void set_context(Varchar2 namespace, Varchar2 attribute, Varchar2 value, Varchar2 username) {
        set_context(namespace, attribute, value, username, Null.toVarchar2());
    }

    public static void set_context(Varchar2 namespace, Varchar2 attribute, Varchar2 value) {
        set_context(namespace, attribute, value, Null.toVarchar2(), Null.toVarchar2());
    }

    public static Boolean is_role_enabled(Varchar2 role) {
        return ora_dbms_session.is_role_enabled(role);
    }

    public static void modify_package_state(Number action_flags) {
        ora_dbms_session.modify_package_state(action_flags);
    }

    /**
     * Handled by SessionPackage, not the proxy, unlike modify_package_state.
     */
    public static void reset_package() {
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

    public static void set_identifier(Varchar2 p_client_id) {
        ora_dbms_session.set_identifier(p_client_id);
    }

    @Override
    public void initialize() {

    }
}
