/*
 * Compiler-side base for the core option manager that leaves four Boolean-returning checks
 * abstract: option lookup by name, local-extension test, API denial and object-access check. The
 * constructor only forwards the package provider.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.opt_mgr;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_opt_mgr extends opt_mgr {
    private static final long serialVersionUID = -3115140136901787585L;

    public Abstract_opt_mgr(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Boolean option_enabled(Varchar2 p_name);

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Boolean is_object_local_ext(Varchar2 p_name, Varchar2 p_ext, Varchar2 p_with_name);

    /**
     * This is the only check here whose first argument is a Boolean flag rather than a name; owner
     * and type follow it.
     */
    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Boolean is_api_denied(ru.fentetec.platform.core.runtime.type.Boolean p_error, Varchar2 p_owner, Varchar2 p_type);

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Boolean is_check_obj_access(Varchar2 p_name, Varchar2 p_type, Varchar2 p_sub_name);
}
