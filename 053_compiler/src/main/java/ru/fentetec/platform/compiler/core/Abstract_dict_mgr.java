/*
 * Turns the core dictionary manager into a compiler-side base that forwards the package provider
 * to its parent and makes subclasses implement option_enabled themselves.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.dict_mgr;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_dict_mgr extends dict_mgr {
    private static final long serialVersionUID = -3489397735667892462L;

    public Abstract_dict_mgr(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Boolean option_enabled(Varchar2 p_name);
}
