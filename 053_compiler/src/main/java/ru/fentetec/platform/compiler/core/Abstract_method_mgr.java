/*
 * Compiler-side base for the core method manager. The package provider passes straight to the
 * parent, and subclasses must implement build_interface for an entity and interface_package_name
 * for an area.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.method_mgr;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_method_mgr extends method_mgr {
    private static final long serialVersionUID = -7611941041036348558L;

    public Abstract_method_mgr(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract Varchar2 build_interface(Varchar2 p_ent);
    
    @Override
    public abstract Varchar2 interface_package_name(Varchar2 p_area);
}
