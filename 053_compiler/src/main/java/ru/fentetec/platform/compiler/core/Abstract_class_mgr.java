/*
 * Narrows the core class manager into a compiler-side base. Subclasses receive the package
 * provider through the constructor and must supply their own skip_changes.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.class_mgr;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_class_mgr extends class_mgr {
    private static final long serialVersionUID = 376122214425523281L;

    public Abstract_class_mgr(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract void skip_changes(Varchar2 p_owner, Varchar2 p_type);
}
