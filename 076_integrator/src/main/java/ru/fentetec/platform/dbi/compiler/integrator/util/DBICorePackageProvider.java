/*
 * Supplies core package instances to callers that hold only a CorePackageProvider. Eight packages
 * are created eagerly in fields and handed out directly. The rest are created lazily by get,
 * cached by class name and initialized once. get picks a concrete implementation for six known
 * classes, passing this provider (plus the shared static data cache for lib, method and rtl) so
 * packages can reach one another. Any other class is built reflectively. A package is cached
 * before initialize runs, and it is removed again if creation or initialization fails.
 */
package ru.fentetec.platform.dbi.compiler.integrator.util;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.packages.class_mgr;
import ru.fentetec.platform.core.packages.dict_mgr;
import ru.fentetec.platform.core.packages.executor;
import ru.fentetec.platform.core.packages.inst_info;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.packages.message;
import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.packages.method_mgr;
import ru.fentetec.platform.core.packages.opt_mgr;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.packages.stdio;
import ru.fentetec.platform.core.packages.storage_mgr;
import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.utils;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.dbi.compiler.integrator.impl.class_mgrImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.dict_mgrImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.executorImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.inst_infoImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.messageImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.methodImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.method_mgrImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.opt_mgrImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.plibImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.rtlImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.stdioImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.storage_mgrImpl;
import ru.fentetec.platform.dbi.compiler.integrator.impl.utilsImpl;

public class DBICorePackageProvider extends CorePackageProvider.AbstractCorePackageProvider {

    /**
     * Declared with the concrete utilsImpl type, but utils() hands it out as utils.Interface. Like
     * the other seven eager fields, it never enters the packages map, and get never calls
     * initialize on it.
     */
    private final utilsImpl utils = new utilsImpl();
    private final class_mgr class_mgr = new class_mgrImpl();
    private final executor executor = new executorImpl();
    private final inst_info inst_info = new inst_infoImpl();
    private final message message = new messageImpl();
    private final opt_mgr opt_mgr = new opt_mgrImpl();
    private final dict_mgr dict_mgr = new dict_mgrImpl();
    private final method_mgr method_mgr = new method_mgrImpl();
    /**
     * Passed unchanged to the lib, method and rtl packages when get creates them.
     */
    protected final IStaticDataCache staticDataCache;
    /**
     * Keyed by the fully qualified class name from getName, not by the Class object, so one entry
     * exists per package class name.
     */
    protected final Map<String, CorePackage> packages = new HashMap<String, ru.fentetec.platform.core.packages.util.CorePackage>();

    public DBICorePackageProvider(IStaticDataCache staticDataCache) {
        this.staticDataCache = staticDataCache;
    }

    @SuppressWarnings("unchecked")
    public <T extends CorePackage> T get(Class<T> packageClass) {
        // Class.cast of null returns null, so a cache miss falls through to creation. A cached
        // value that is not of the requested type throws ClassCastException here.
        T pkg = packageClass.cast(packages.get(packageClass.getName()));
        if (pkg == null) {
            try {
                if (packageClass.equals(plib.class)) {
                    pkg = (T) packageClass.cast(new plibImpl(this));
                } else if (packageClass.equals(lib.class)) {
                    pkg = (T) packageClass.cast(new ru.fentetec.platform.compiler.core.lib(this, staticDataCache));
                } else if (packageClass.equals(method.class)) {
                    pkg = (T) packageClass.cast(new methodImpl(this, staticDataCache));
                } else if (packageClass.equals(storage_mgr.class)) {
                    pkg = (T) packageClass.cast(new storage_mgrImpl(this));
                } else if (packageClass.equals(rtl.class)) {
                    pkg = (T) packageClass.cast(new rtlImpl(this, staticDataCache));
                } else if (packageClass.equals(stdio.class)) {
                    pkg = (T) packageClass.cast(new stdioImpl(this));
                } else {
                    // Any package class not listed above must declare a constructor taking exactly
                    // CorePackageProvider. Otherwise getDeclaredConstructor throws
                    // NoSuchMethodException, which is wrapped below in CoreRuntimeException.
                    // Calling get with one of the eagerly created classes also lands here,
                    // producing a second, separate instance.
                    pkg = packageClass.getDeclaredConstructor(CorePackageProvider.class).newInstance(this);
                }
                // Storing before initialize lets code reached during initialization call get for
                // this same class and receive this instance instead of starting another creation.
                packages.put(packageClass.getName(), pkg);
                pkg.initialize();
            } catch (Exception e) {
                // If the constructor threw, pkg is still null and nothing is removed. If
                // initialize threw, the half-initialized entry is removed, but only when the map
                // still holds this exact instance.
                if (pkg != null && packages.get(packageClass.getName()) == pkg) {
                    packages.remove(packageClass.getName());
                }
                throw new CoreRuntimeException(e);
            }
        }
        return pkg;
    }

    public lib lib() {
        return get(lib.class);
    }

    public method method() {
        return get(method.class);
    }

    /**
     * The cached rtl package is cast to rtl.Interface; an implementation that does not implement
     * it fails here with ClassCastException. stdio below is handled the same way.
     */
    public rtl.Interface rtl() {
        return (rtl.Interface) get(rtl.class);
    }

    public utils.Interface utils() {
        return utils;
    }

    public stdio.Interface stdio() {
        return (stdio.Interface) get(stdio.class);
    }

    public class_mgr class_mgr() {
        return class_mgr;
    }

    public executor executor() {
        return executor;
    }

    public inst_info inst_info() {
        return inst_info;
    }

    public message message() {
        return message;
    }

    public opt_mgr opt_mgr() {
        return opt_mgr;
    }

    public storage_mgr storage_mgr() {
        return get(storage_mgr.class);
    }

    public dict_mgr dict_mgr() {
        return dict_mgr;
    }

    public method_mgr method_mgr() {
        return method_mgr;
    }
}
