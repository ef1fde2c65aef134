/*
 * Extends the core method implementation and turns its package drop, synonym and Java source
 * deletion hooks into empty methods, so calls to them from the base class return with no effect.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class methodImpl extends ru.fentetec.platform.compiler.core.methodImpl {

    private static final long serialVersionUID = -5267311507364572660L;

    /**
     * The cache argument is not kept; this constructor passes only the package provider to the
     * base class.
     */
    @Deprecated
    public methodImpl(CorePackageProvider packageProvider, IStaticDataCache staticDataCache) {
        super(packageProvider);
    }

    public methodImpl(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    @Override
    protected void drop_package_quietly(Varchar2 package_name) {
    }

    @Override
    protected void drop_package_body_quietly(Varchar2 package_name) {
    }

    @Override
    protected void set$synonym(Varchar2 amethod_id, Varchar2 newsyn, Varchar2 oldsyn, Varchar2 pkg_name) {
    }

    @Override
    public void delete_java_source(Varchar2 p_id, Varchar2 p_type) {
    }
}
