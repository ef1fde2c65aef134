/*
 * Compiler-side base for installation info. It passes the package provider up unchanged and
 * redeclares the owner, gowner, dbVersion and dbRelease getters as abstract, so any concrete
 * subclass has to answer all four itself.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.inst_info;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_inst_info extends inst_info {
    private static final long serialVersionUID = 3978070313610123821L;

    public Abstract_inst_info(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract Varchar2 owner();
    
    @Override
    public abstract Varchar2 gowner();
    
    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Number dbVersion();
    
    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Number dbRelease();
}
