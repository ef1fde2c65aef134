/*
 * Base class for core packages: it keeps the provider passed to the constructor and offers one
 * protected accessor per sibling package, so a subclass calls, say, secadmin() or opt_mgr()
 * instead of building packages itself. Each accessor forwards straight to the provider on every
 * call with no caching, so the provider alone chooses which instance comes back.
 */
package ru.fentetec.platform.core.packages.util;

import ru.fentetec.platform.core.packages.class_mgr;
import ru.fentetec.platform.core.packages.class_utils;
import ru.fentetec.platform.core.packages.data_views;
import ru.fentetec.platform.core.packages.dict_mgr;
import ru.fentetec.platform.core.packages.executor;
import ru.fentetec.platform.core.packages.inst_info;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.packages.message;
import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.packages.method_mgr;
import ru.fentetec.platform.core.packages.opt_mgr;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.packages.secadmin;
import ru.fentetec.platform.core.packages.stdio;
import ru.fentetec.platform.core.packages.storage_mgr;
import ru.fentetec.platform.core.packages.storage_utils;
import ru.fentetec.platform.core.packages.utils;
import ru.fentetec.platform.core.runtime.type.Package;

public class CorePackage extends Package {

    private static final long serialVersionUID = 8033463529299357554L;

    /**
     * Marked transient, so when an instance goes through Java serialization this field is skipped
     * and comes back null, after which every accessor below throws NullPointerException.
     */
    protected transient CorePackageProvider packageProvider;

    public CorePackage(CorePackageProvider packageProvider) {
        this.packageProvider = packageProvider;
    }

    /**
     * rtl, utils and stdio are handed out through their Interface types, while the other accessors
     * return the concrete package classes.
     */
    protected rtl.Interface rtl() {
        return packageProvider.rtl();
    }
    
    protected utils.Interface utils() {
        return packageProvider.utils();
    }
    
    protected stdio.Interface stdio() {
        return packageProvider.stdio();
    }

    protected lib lib() {
        return packageProvider.lib();
    }

    protected class_mgr class_mgr() {
        return packageProvider.class_mgr();
    }
    
    protected class_utils class_utils() {
        return packageProvider.class_utils();
    }

    protected method_mgr method_mgr() {
        return packageProvider.method_mgr();
    }

    protected secadmin secadmin() {
        return packageProvider.secadmin();
    }
    
    protected storage_utils storage_utils() {
        return packageProvider.storage_utils();
    }

    protected data_views data_views() {
        return packageProvider.data_views();
    }

    protected executor executor() {
        return packageProvider.executor();
    }

    protected inst_info inst_info() {
        return packageProvider.inst_info();
    }

    protected message message() {
        return packageProvider.message();
    }

    protected method method() {
        return packageProvider.method();
    }

    protected opt_mgr opt_mgr() {
        return packageProvider.opt_mgr();
    }

    protected storage_mgr storage_mgr() {
        return packageProvider.storage_mgr();
    }

    protected dict_mgr dict_mgr() {
        return packageProvider.dict_mgr();
    }

    /**
     * Does nothing here, so subclasses need no set-up unless they override it.
     */
    @Override
    public void initialize() {
    }
}
