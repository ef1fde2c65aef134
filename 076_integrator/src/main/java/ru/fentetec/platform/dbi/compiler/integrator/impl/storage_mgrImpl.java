/*
 * Storage manager implementation that maps a table name to its class id through a query on
 * class_tables and builds names for class views.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_storage_mgr;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class storage_mgrImpl extends Abstract_storage_mgr {
    private static final long               serialVersionUID = 6538648880818558581L;
    private static final SqlCursor.Provider cursorProvider   = ServiceUtils.lookup(SqlCursor.Provider.class);

    public storage_mgrImpl( CorePackageProvider packageProvider ) {
        super(packageProvider);
    }

    /**
     * Context use is always reported as enabled.
     */
    public Boolean get$use_context() {
        return Boolean.TRUE;
    }
    /**
     * Fetches the class id through fetchExactlyOne and closes the cursor in finally, even if that
     * fetch throws.
     */
    public Varchar2 table2class(Varchar2 tableName) {
        Varchar2 v_class = new Varchar2();
        SqlCursor _sql = cursorProvider.get();
        _sql.prepare("select class_id from class_tables where table_name=?");
        _sql.setVarchar2(1, tableName);
        _sql.open(true);
        try {
            _sql.fetchExactlyOne();
            _sql.getVarchar2(1, v_class);
        } finally {
            _sql.close();
        }
        return v_class;
    }
    /**
     * Delegates with a null part, which takes the VW_C2O_ branch below whenever the eq test
     * against 1 is not true.
     */
    public Varchar2 view_col2obj_name(Varchar2 p_class_id) {
        return view_col2obj_name(p_class_id, Null.toVarchar2());
    }
    public Varchar2 view_col2obj_name(Varchar2 p_class_id, Varchar2 p_part) {
        // Part 1 selects the VW_C2P_ prefix, anything else VW_C2O_; for example class ACCOUNT with
        // part 1 gives make_valid_literal of VW_C2P_ACCOUNT.
        if (p_part.eq("1").booleanValue())
            return class_mgr().make_valid_literal(new Varchar2("VW_C2P_").concat(p_class_id));
        else
            return class_mgr().make_valid_literal(new Varchar2("VW_C2O_").concat(p_class_id));
    }
}
