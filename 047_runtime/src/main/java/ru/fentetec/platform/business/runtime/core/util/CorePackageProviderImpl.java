/*
 * Hands out core package objects to platform code. Most accessors look a package up through
 * Context.getPackage, keyed by the concrete runtime class. The rtl, utils and stdio accessors
 * instead build new wrapper objects, and those wrappers forward to the runtime packages. Each
 * wrapper's constructor takes a new provider of this type, so the two sides reach each other only
 * through fresh instances and share no state here.
 */
package ru.fentetec.platform.business.runtime.core.util;

import ru.fentetec.platform.business.runtime.Context;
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
import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.utils;

/**
 * Описание: Реализация провайдера доступа к пакетам ядра
 */
public class CorePackageProviderImpl implements CorePackageProvider {

    /**
     * Generic lookup: the requested class goes straight to Context.getPackage, so the result is
     * whatever Context returns for exactly that class key.
     */
    @Override
    public <T extends CorePackage> T get(Class<T> packageClass) {
        return Context.getPackage(packageClass);
    }

    @Override
    public rtl.Interface rtl() {
        // A new rtlImpl is built on each call, so two calls never return the same object and
        // callers must not rely on identity; utils() and stdio() behave the same way.
        return new rtlImpl();
    }

    @Override
    public utils.Interface utils() {
        return new utilsImpl();
    }

    @Override
    public stdio.Interface stdio() {
        return new stdioImpl();
    }

    @Override
    public class_mgr class_mgr() {
        // Each typed accessor below declares the core.packages type but looks up the same-named
        // class in runtime.core by its full name, because the import already takes the simple
        // name. This compiles only because the runtime class is a subtype of the declared one.
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.class_mgr.class);
    }

    @Override
    public class_utils class_utils() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.class_utils.class);
    }

    @Override
    public data_views data_views() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.data_views.class);
    }

    @Override
    public dict_mgr dict_mgr() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.dict_mgr.class);
    }

    @Override
    public executor executor() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.executor.class);
    }

    @Override
    public inst_info inst_info() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.inst_info.class);
    }

    @Override
    public lib lib() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.lib.class);
    }

    @Override
    public message message() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.message.class);
    }

    @Override
    public method method() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.method.class);
    }

    @Override
    public method_mgr method_mgr() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.method_mgr.class);
    }

    @Override
    public opt_mgr opt_mgr() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.opt_mgr.class);
    }

    @Override
    public secadmin secadmin() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.secadmin.class);
    }

    @Override
    public storage_mgr storage_mgr() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.storage_mgr.class);
    }

    @Override
    public storage_utils storage_utils() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.storage_utils.class);
    }

}
