package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Executor package: license status and limits, installation ids and pipes go through the
 * Service; state changes, destructors, debug text and the remaining routines call the executor
 * package of the database on Oracle, and elsewhere (PostgreSQL) go to the lock service, opt_mgr,
 * lic_mgr, stdio, rtl, the session context and the objects' DAOs.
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

    private static class StdioHolder {
        static final stdio.Service INSTANCE = ServiceUtils.lookup(stdio.Service.class);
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
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin executor.set_context(?, ?); end;", key, value);
        } else {
            // the session context that Context.sys_context reads
            SessionContext.get().putUserContextItem(key.getValue(), value.getValue());
        }
    }

    /**
     * The asynchronous flag defaults to SQL null.
     */
    public static void change_state(Varchar2 p_object_id, Varchar2 p_new_state, Varchar2 p_method_name, Varchar2 p_class_id) {
        change_state(p_object_id, p_new_state, p_method_name, p_class_id, Null.toBoolean());
    }

    public static void change_state(Varchar2 p_object_id, Varchar2 p_new_state, Varchar2 p_method_name, Varchar2 p_class_id,
            Boolean p_async) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin executor.change_state(?, ?, ?, ?, valmgr.char2bool(?)); end;", p_object_id, p_new_state,
                    p_method_name, p_class_id, p_async);
        } else {
            rtl.change_state(p_object_id, p_class_id, p_new_state);
        }
    }

    /**
     * The default destructor p_constr_id deletes object p_obj_id of class p_class_id (off Oracle
     * through the DAO of its class).
     */
    public static void def_destructor(Varchar2 p_obj_id, Varchar2 p_constr_id, Varchar2 p_class_id) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin executor.def_destructor(?, ?, ?); end;", p_obj_id, p_constr_id, p_class_id);
            return;
        }
        Object obj = valmgr.getObject(p_obj_id, p_class_id);
        if (obj != null) {
            DataSourceService.getClassDAO(p_class_id.getValue()).delete(obj);
        }
    }

    /**
     * Off Oracle the debug level is the session's own (rtl).
     */
    public static void set_debug(Number p_level) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin executor.set_debug(?); end;", p_level);
        } else {
            Packages.rtl().set_debug(p_level);
        }
    }

    /**
     * The class defaults to SQL null.
     */
    public static Varchar2 get_debug_text() {
        return get_debug_text(Null.toVarchar2());
    }

    /**
     * The debug lines of the session since the last call (off Oracle those rtl keeps).
     */
    public static Varchar2 get_debug_text(Varchar2 p_class_id) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := executor.get_debug_text(?); end;", new Varchar2(), p_class_id);
        }
        return Packages.rtl().get_debug_text();
    }

    /**
     * Locks object p_object_id of class p_class_id for the session, p_qual describing the lock;
     * null when granted, else the text of who holds it (off Oracle through the lock service).
     */
    public static Varchar2 lock_request(Varchar2 p_object_id, Varchar2 p_qual, Number p_wait, Varchar2 p_class_id) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := executor.lock_request(?, ?, ?, ?); end;", new Varchar2(), p_object_id, p_qual, p_wait,
                    p_class_id);
        }
        return LockManager.getService().lock_request(p_object_id, p_class_id, p_qual, p_wait);
    }

    /**
     * Off Oracle the options are answered by opt_mgr, the pipes by stdio.
     */
    public static Varchar2 get_app_name() {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := executor.get_app_name; end;", new Varchar2());
        }
        return opt_mgr.get_app_name();
    }

    public static Boolean option_enabled(Varchar2 p_id) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := valmgr.bool2char(executor.option_enabled(?)); end;", new Boolean(), p_id);
        }
        return Packages.opt_mgr().option_enabled(p_id);
    }

    /**
     * The value of option p_id; p_check forces its check.
     */
    public static Varchar2 calc_value(Varchar2 p_id, Boolean p_check) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := executor.calc_value(?, valmgr.char2bool(?)); end;", new Varchar2(), p_id, p_check);
        }
        return Packages.opt_mgr().check_value(p_id, p_check);
    }

    /**
     * The text waiting in pipe p_pipe, taken without waiting.
     */
    public static Varchar2 get_pipe_text(Varchar2 p_pipe) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := executor.get_pipe_text(?); end;", new Varchar2(), p_pipe);
        }
        return StdioHolder.INSTANCE.get_pipe_text(p_pipe, Number.ZERO());
    }

    /**
     * Off Oracle the system id is the SYSTEM_ID option of the licence.
     */
    public static Varchar2 get_system_id() {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := executor.get_system_id; end;", new Varchar2());
        }
        return Packages.lic_mgr().get_limit(Packages.inst_info().owner(), new Varchar2("SYSTEM_ID"));
    }

    /**
     * Off Oracle the installation id is the INSTALLATION_ID option of the licence.
     */
    public static Varchar2 get_installation_id() {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := executor.get_installation_id; end;", new Varchar2());
        }
        return Packages.lic_mgr().get_limit(Packages.inst_info().owner(), new Varchar2("INSTALLATION_ID"));
    }
}
