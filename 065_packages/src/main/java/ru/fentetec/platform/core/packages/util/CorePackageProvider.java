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

/**
 * Gives core packages access to each other. The runtime provider takes them from the current
 * Context, the compiler providers build and cache their own instances.
 */
public interface CorePackageProvider {

    /**
     * Any package class by its class; how the instance is created and whether it is shared is up
     * to the provider.
     */
    <T extends CorePackage> T get(Class<T> packageClass);

    rtl.Interface rtl();

    utils.Interface utils();

    stdio.Interface stdio();

    lib lib();

    class_mgr class_mgr();

    class_utils class_utils();

    method_mgr method_mgr();

    secadmin secadmin();

    storage_utils storage_utils();

    data_views data_views();

    executor executor();

    inst_info inst_info();

    message message();

    method method();

    opt_mgr opt_mgr();

    storage_mgr storage_mgr();

    dict_mgr dict_mgr();

    /**
     * Base for providers that keep only some packages in their own fields: the packages below are
     * taken through get.
     */
    abstract class AbstractCorePackageProvider implements CorePackageProvider {

        @Override
        public class_utils class_utils() {
            return get(class_utils.class);
        }

        @Override
        public secadmin secadmin() {
            return get(secadmin.class);
        }

        @Override
        public storage_utils storage_utils() {
            return get(storage_utils.class);
        }

        @Override
        public data_views data_views() {
            return get(data_views.class);
        }
    }
}
