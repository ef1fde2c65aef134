/*
 * A core package of storage lookups: a use-context flag, a table-to-class mapping and a view
 * column object name per class id. Each lookup raises NotImplemented with the runtime class name;
 * the one-argument view_col2obj_name only delegates to the two-argument form.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class storage_mgr extends CorePackage {

    private static final long serialVersionUID = 95857702714963360L;

    public storage_mgr(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public Boolean get$use_context() {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 table2class(Varchar2 tableName) {
        throw new NotImplemented(getClass().getName());
    }

    /**
     * Without a part, the two-argument form is called with a null Varchar2, so that form alone
     * decides the result.
     */
    public Varchar2 view_col2obj_name(Varchar2 p_class_id) {
        return view_col2obj_name(p_class_id, Null.toVarchar2());
    }

    public Varchar2 view_col2obj_name(Varchar2 p_class_id, Varchar2 p_part) {
        throw new NotImplemented(getClass().getName());
    }

}
