package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Executor package: license status and limits, installation ids and pipes go through the
 * Service; state changes, destructors, debug text and the remaining routines call the executor
 * package of the database.
 */
public class executor extends ru.fentetec.platform.core.packages.executor {

    private static final long serialVersionUID = 1L;

    public interface Service {
        Number lock_open(Varchar2 p_info);
        Boolean check_notify_event(Varchar2 p_event);
        void send_notify(Varchar2 p_event, Varchar2 p_subj1, Varchar2 p_subj2, Varchar2 p_subj3, Varchar2 p_mes1, Varchar2 p_mes2,
                Varchar2 p_mes3, Varchar2 p_mes4, Varchar2 p_mes5, Varchar2 p_mes6, Varchar2 p_mes7, Varchar2 p_mes8, Varchar2 p_mes9);
        void set_ids(Varchar2 p_id1, Varchar2 p_id2, Varchar2 p_id3, Varchar2 p_id4);
        Boolean check_ids(Varchar2 p_id1, Varchar2 p_id2, Varchar2 p_id3, Varchar2 p_id4);
        void clear_pipes(Boolean p_locks, Boolean p_clear);
        Boolean check_status(Varchar2 p_id);
        Varchar2 get_status(Varchar2 p_id);
        Varchar2 get_limit(Varchar2 p_id);
    }

    /**
     * Looked up on first use.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    public executor() {
        super(new CorePackageProviderImpl());
    }

    /*--------------------------------------------------
     * Through the Service
     *--------------------------------------------------*/

    public static Varchar2 get_limit(Varchar2 p_id) {
        return ServiceHolder.INSTANCE.get_limit(p_id);
    }

    public static Varchar2 get_status(Varchar2 p_id) {
        return ServiceHolder.INSTANCE.get_status(p_id);
    }

    public static Boolean check_status(Varchar2 p_id) {
        return ServiceHolder.INSTANCE.check_status(p_id);
    }

    public static void set_ids(Varchar2 p_id1, Varchar2 p_id2, Varchar2 p_id3, Varchar2 p_id4) {
        ServiceHolder.INSTANCE.set_ids(p_id1, p_id2, p_id3, p_id4);
    }

    public static Boolean check_ids(Varchar2 p_id1, Varchar2 p_id2, Varchar2 p_id3, Varchar2 p_id4) {
        return ServiceHolder.INSTANCE.check_ids(p_id1, p_id2, p_id3, p_id4);
    }

    public static void clear_pipes(Boolean p_locks, Boolean p_clear) {
        ServiceHolder.INSTANCE.clear_pipes(p_locks, p_clear);
    }

    /*--------------------------------------------------
     * Database package executor
     *--------------------------------------------------*/

    /**
     * Sets a value of the session context (the ctx namespace) in the database.
     */
    @Override
    public void set_context(Varchar2 key, Varchar2 value) {
        DbPackageCall.exec("begin executor.set_context(?, ?); end;", key, value);
    }

    /**
     * The asynchronous flag defaults to SQL null.
     */
    public static void change_state(Varchar2 p_object_id, Varchar2 p_new_state, Varchar2 p_method_name, Varchar2 p_class_id) {
        change_state(p_object_id, p_new_state, p_method_name, p_class_id, Null.toBoolean());
    }

    public static void change_state(Varchar2 p_object_id, Varchar2 p_new_state, Varchar2 p_method_name, Varchar2 p_class_id,
            Boolean p_async) {
        DbPackageCall.exec("begin executor.change_state(?, ?, ?, ?, valmgr.char2bool(?)); end;", p_object_id, p_new_state,
                p_method_name, p_class_id, p_async);
    }

    public static void def_destructor(Varchar2 p_obj_id, Varchar2 p_constr_id, Varchar2 p_class_id) {
        DbPackageCall.exec("begin executor.def_destructor(?, ?, ?); end;", p_obj_id, p_constr_id, p_class_id);
    }

    public static void set_debug(Number p_level) {
        DbPackageCall.exec("begin executor.set_debug(?); end;", p_level);
    }

    /**
     * The class defaults to SQL null.
     */
    public static Varchar2 get_debug_text() {
        return get_debug_text(Null.toVarchar2());
    }

    public static Varchar2 get_debug_text(Varchar2 p_class_id) {
        return DbPackageCall.call("begin ? := executor.get_debug_text(?); end;", new Varchar2(), p_class_id);
    }

    public static Varchar2 lock_request(Varchar2 p_object_id, Varchar2 p_qual, Number p_wait, Varchar2 p_class_id) {
        return DbPackageCall.call("begin ? := executor.lock_request(?, ?, ?, ?); end;", new Varchar2(), p_object_id, p_qual, p_wait,
                p_class_id);
    }

    public static Varchar2 get_app_name() {
        return DbPackageCall.call("begin ? := executor.get_app_name; end;", new Varchar2());
    }

    public static Boolean option_enabled(Varchar2 p_id) {
        return DbPackageCall.call("begin ? := valmgr.bool2char(executor.option_enabled(?)); end;", new Boolean(), p_id);
    }

    public static Varchar2 calc_value(Varchar2 p_id, Boolean p_check) {
        return DbPackageCall.call("begin ? := executor.calc_value(?, valmgr.char2bool(?)); end;", new Varchar2(), p_id, p_check);
    }

    public static Varchar2 get_pipe_text(Varchar2 p_pipe) {
        return DbPackageCall.call("begin ? := executor.get_pipe_text(?); end;", new Varchar2(), p_pipe);
    }

    public static Varchar2 get_system_id() {
        return DbPackageCall.call("begin ? := executor.get_system_id; end;", new Varchar2());
    }

    public static Varchar2 get_installation_id() {
        return DbPackageCall.call("begin ? := executor.get_installation_id; end;", new Varchar2());
    }
}
