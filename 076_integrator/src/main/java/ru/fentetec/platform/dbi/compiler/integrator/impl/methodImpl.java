/*
 * Method compiler that keeps the base class's behaviour but turns package and package body
 * dropping, synonym setting and Java source deletion into no-ops, so none of those objects is
 * removed or changed.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class methodImpl extends ru.fentetec.platform.compiler.core.methodImpl {

    private static final long serialVersionUID = -5267311507364572660L;

    /**
     * @deprecated use {@link #methodImpl(CorePackageProvider)}
     */
    @Deprecated
    public methodImpl(CorePackageProvider packageProvider, IStaticDataCache staticDataCache) {
        // The cache argument is ignored; only the package provider reaches the base class.
        this(packageProvider);
    }

    public methodImpl(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

	/**
	 * A quiet drop does nothing here, so an existing package stays in place.
	 */
	@Override
	protected void drop_package_quietly(Varchar2 package_name) {
		// nothing
	}

	@Override
	protected void drop_package_body_quietly(Varchar2 package_name) {
		// nothing
	}

	@Override
	protected void set$synonym(Varchar2 amethod_id, Varchar2 newsyn, Varchar2 oldsyn, Varchar2 pkg_name) {
		// nothing
	}

	@Override
	public void delete_java_source(Varchar2 p_id, Varchar2 p_type) {
		// nothing
	}

}
