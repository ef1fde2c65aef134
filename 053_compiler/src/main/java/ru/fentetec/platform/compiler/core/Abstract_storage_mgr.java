/*
 * Compiler-side base for the core storage manager. The constructor forwards the package provider,
 * and subclasses must supply the get$use_context flag and the table2class and view_col2obj_name
 * name mappings.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.storage_mgr;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_storage_mgr extends storage_mgr {
    private static final long serialVersionUID = 5548646897353050874L;

    public Abstract_storage_mgr(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Boolean get$use_context();

    @Override
    public abstract Varchar2 table2class(Varchar2 p_name);

    @Override
    public abstract Varchar2 view_col2obj_name(Varchar2 p_name);
}
