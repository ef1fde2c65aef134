package ru.fentetec.platform.business.runtime;

import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.data_views;
import ru.fentetec.platform.business.runtime.core.dbf;
import ru.fentetec.platform.business.runtime.core.edoc.edoc_mgr;
import ru.fentetec.platform.business.runtime.core.inst_info;
import ru.fentetec.platform.business.runtime.core.lib;
import ru.fentetec.platform.business.runtime.core.lic_mgr;
import ru.fentetec.platform.business.runtime.core.mapex_mgr;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.method;
import ru.fentetec.platform.business.runtime.core.method_mgr;
import ru.fentetec.platform.business.runtime.core.nav;
import ru.fentetec.platform.business.runtime.core.opt_mgr;
import ru.fentetec.platform.business.runtime.core.report_mgr;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.storage_mgr;
import ru.fentetec.platform.business.runtime.core.valmgr;

/**
 * Shortcuts to the core packages of the current session. Each call returns the session's
 * instance from Context.getPackage, creating it on first use.
 */
public final class Packages {

    private Packages() {
    }

    public static stdio stdio() {
        return Context.getPackage(stdio.class);
    }

    public static message message() {
        return Context.getPackage(message.class);
    }

    public static rtl rtl() {
        return Context.getPackage(rtl.class);
    }

    public static inst_info inst_info() {
        return Context.getPackage(inst_info.class);
    }

    public static nav nav() {
        return Context.getPackage(nav.class);
    }

    public static lib lib() {
        return Context.getPackage(lib.class);
    }

    public static dbf dbf() {
        return Context.getPackage(dbf.class);
    }

    public static valmgr valmgr() {
        return Context.getPackage(valmgr.class);
    }

    public static edoc_mgr edoc_mgr() {
        return Context.getPackage(edoc_mgr.class);
    }

    public static report_mgr report_mgr() {
        return Context.getPackage(report_mgr.class);
    }

    public static data_views data_views() {
        return Context.getPackage(data_views.class);
    }

    public static opt_mgr opt_mgr() {
        return Context.getPackage(opt_mgr.class);
    }

    public static lic_mgr lic_mgr() {
        return Context.getPackage(lic_mgr.class);
    }

    public static storage_mgr storage_mgr() {
        return Context.getPackage(storage_mgr.class);
    }

    public static method_mgr method_mgr() {
        return Context.getPackage(method_mgr.class);
    }

    public static method method() {
        return Context.getPackage(method.class);
    }

    public static cache_mgr cache_mgr() {
        return Context.getPackage(cache_mgr.class);
    }

    public static mapex_mgr mapex_mgr() {
        return Context.getPackage(mapex_mgr.class);
    }
}
