/*
 * Answers three storage_mgr queries by running one PL/SQL block each through Utils.execute_sql and
 * returning the filled result holder. Nothing is cached, so every call is a database round trip.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_storage_mgr;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class storage_mgrImpl extends Abstract_storage_mgr {

    private static final long serialVersionUID = 6538648880818558581L;

    public storage_mgrImpl() {
        super(null);
    }

    public Boolean get$use_context() {
        Varchar2 result = Null.toVarchar2();
        // storage_mgr.use_context is a PL/SQL boolean, so it comes back through rtl.bool_char as
        // '1' or '0' text before toBoolean converts it.
        Utils.execute_sql(new Varchar2("begin ? := rtl.bool_char(storage_mgr.use_context, '1', '0', '0'); end;"), result);

        return result.toBoolean();
    }

    public Varchar2 table2class(Varchar2 tableName) {
        Varchar2 result = Null.toVarchar2();
        Utils.execute_sql(new Varchar2("begin ? := storage_mgr.table2class(?); end;"), result, new Varchar2[]{tableName});
        return result;
    }

    public Varchar2 view_col2obj_name(Varchar2 p_class_id) {
        Varchar2 result = Null.toVarchar2();
        Utils.execute_sql(new Varchar2("begin ? := storage_mgr.view_col2obj_name(?); end;"), result, new Varchar2[]{p_class_id});
        return result;
    }
}
