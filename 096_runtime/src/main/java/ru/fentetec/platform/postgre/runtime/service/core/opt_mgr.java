/*
 * Implements the opt_mgr service for this runtime with fixed answers. The application name is a
 * constant, option lookup yields null, and the object API check returns -1 for the PLSQL_BLOCK
 * type. Every other operation, and the API check for any other type, throws NotImplemented.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Переопределение пакета opt_mgr
 */
public class opt_mgr implements ru.fentetec.platform.business.runtime.core.opt_mgr.Service {

    /**
     * Compared with p_type in is_object_api_check; MINUS_ONE is one shared instance returned for
     * that match, not made anew on each call.
     */
    private final static Varchar2 PLSQL_BLOCK = new Varchar2("PLSQL_BLOCK");
    private final static Number MINUS_ONE = new Number(-1);

    @Override
    public Varchar2 get_app_name() {
        return new Varchar2("CFT_BANK_2MCA");
    }

    /**
     * Returns null for every name, so callers get no option record.
     */
    @Override
    public ru.fentetec.platform.business.runtime.core.opt_mgr.OPTION get_option(Varchar2 opt_name) {
        return null;
    }

    /**
     * This method and each later one, except the PLSQL_BLOCK case, throw NotImplemented instead of
     * giving a value.
     */
    @Override
    public void stop_job() {
        throw new NotImplemented("opt_mgr");
    }

    @Override
    public Varchar2 check_value(Varchar2 p_id, Boolean p_force, Boolean p_sys_only) {
        throw new NotImplemented("opt_mgr");
    }

    @Override
    public Varchar2 get_value(Varchar2 p_id) {
        throw new NotImplemented("opt_mgr");
    }

    @Override
    public Varchar2 get_lic_status(Varchar2 p_id, Boolean p_check) {
        throw new NotImplemented("opt_mgr");
    }

    @Override
    public Varchar2 obj_licensed(Varchar2 p_type, Varchar2 p_class_id, Varchar2 p_short_name) {
        throw new NotImplemented("opt_mgr");
    }

    @Override
    public Boolean is_ro_start_enabled(Varchar2 ora_user, Varchar2 msg, Varchar2 err_code) {
        throw new NotImplemented("opt_mgr");
    }

    @Override
    public Number is_object_api_check(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
        if (PLSQL_BLOCK.eq(p_type).booleanValue()) {
            return MINUS_ONE;
        }
        throw new NotImplemented("opt_mgr");
    }

    @Override
    public Boolean is_object_local(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name, Varchar2 p_registred) {
        throw new NotImplemented("opt_mgr");
    }
}
