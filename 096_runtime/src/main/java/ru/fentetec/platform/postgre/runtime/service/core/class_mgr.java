/*
 * Implements the class_mgr service as no-ops: the user, change and object access checks never
 * throw, and write_changes records nothing.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class class_mgr implements ru.fentetec.platform.business.runtime.core.class_mgr.Service {

    @Override
    public void check_user(Boolean _p_change) {
    }

    @Override
    public Varchar2 build_interface(Varchar2 aclass_id) {
        // Callers get null instead of an interface text whatever class id is given, so they must
        // cope with a null result.
        return null;
    }

    @Override
    public void write_changes(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, Boolean _adeleting) {
    }

    @Override
    public void check_changes_access(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, Boolean _acheck) {
    }

    @Override
    public void check_obj_access(Varchar2 aobj_type, Varchar2 aobj_class_id, Varchar2 aobj_sname, Varchar2 achange_type, Boolean _acheck) {
    }
}
