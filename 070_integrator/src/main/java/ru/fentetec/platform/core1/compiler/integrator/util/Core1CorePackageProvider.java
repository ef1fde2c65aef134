/*
 * Gives the compiler its core packages when it runs against Core1. Each accessor either returns a
 * field built with the provider or hands over to get. get looks up the packages map by class name,
 * builds a missing package by a fixed choice or by reflection, caches it and then initializes it.
 * A failed build or initialize leaves no map entry and surfaces as CoreRuntimeException, so a
 * later request starts again from scratch.
 */
package ru.fentetec.platform.core1.compiler.integrator.util;

import java.util.HashMap;
import java.util.Map;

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
import ru.fentetec.platform.core1.compiler.integrator.impl.class_mgrImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.dict_mgrImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.executorImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.inst_infoImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.messageImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.methodImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.method_mgrImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.opt_mgrImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.rtlImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.stdioImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.storage_mgrImpl;
import ru.fentetec.platform.core1.compiler.integrator.impl.utilsImpl;

/**
 * Core packages for the compiler running against Core1: the integrator implementations call the
 * database packages of the same name. Eight packages are held in fields created with the provider
 * and never pass through get or initialize. All others are created on first request by get and
 * cached by class name.
 */
public class Core1CorePackageProvider extends CorePackageProvider.AbstractCorePackageProvider {

    private final utilsImpl utils = new utilsImpl();
    private final class_mgr class_mgr = new class_mgrImpl();
    private final executor executor = new executorImpl();
    private final inst_info inst_info = new inst_infoImpl();
    private final message message = new messageImpl();
    private final opt_mgr opt_mgr = new opt_mgrImpl();
    private final dict_mgr dict_mgr = new dict_mgrImpl();
    private final method_mgr method_mgr = new method_mgrImpl();
    /**
     * Filled only by get and keyed by Class.getName(); it holds just the packages built on
     * request, never the field-backed ones.
     */
    protected final Map<String, CorePackage> packages = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends CorePackage> T get(Class<T> packageClass) {
        // cast also checks a cached entry against the requested type; with no entry the lookup
        // gives null, which cast passes through, and that null leads into the creation branch.
        T pkg = packageClass.cast(packages.get(packageClass.getName()));
        if (pkg == null) {
            try {
                // lib, method, storage_mgr, rtl and stdio have fixed implementations; any other
                // package class must declare a constructor taking a CorePackageProvider.
                if (packageClass.equals(lib.class)) {
                    // lib comes from the compiler's own ru.fentetec.platform.compiler.core.lib
                    // rather than an integrator implementation, and it receives this provider.
                    pkg = (T) packageClass.cast(new ru.fentetec.platform.compiler.core.lib(this));
                } else if (packageClass.equals(method.class)) {
                    pkg = (T) packageClass.cast(new methodImpl(this));
                } else if (packageClass.equals(storage_mgr.class)) {
                    // The storage_mgr and rtl implementations are built without the provider,
                    // while method and stdio receive it.
                    pkg = (T) packageClass.cast(new storage_mgrImpl());
                } else if (packageClass.equals(rtl.class)) {
                    pkg = (T) packageClass.cast(new rtlImpl());
                } else if (packageClass.equals(stdio.class)) {
                    pkg = (T) packageClass.cast(new stdioImpl(this));
                } else {
                    // Reflection failures, such as a missing constructor or one that throws, end
                    // in the catch below like any other exception.
                    pkg = packageClass.getDeclaredConstructor(CorePackageProvider.class).newInstance(this);
                }
                // Cached before initialize runs, so a request for the same class from initialize
                // gets this instance.
                packages.put(packageClass.getName(), pkg);
                pkg.initialize();
            } catch (Exception e) {
                // Removing the entry undoes the put above, so a package whose creation or
                // initialize threw is never handed out later.
                packages.remove(packageClass.getName());
                throw new CoreRuntimeException(e);
            }
        }
        // A cached hit skips both creation and initialize, so each cached instance is initialized
        // once.
        return pkg;
    }

    public lib lib() {
        return get(lib.class);
    }

    public method method() {
        return get(method.class);
    }

    /**
     * The cast narrows to the Interface type; rtlImpl and stdioImpl, which get creates for these
     * classes, must implement it or the call throws ClassCastException.
     */
    public rtl.Interface rtl() {
        return (rtl.Interface) get(rtl.class);
    }

    /**
     * The field-backed accessors return the same instance on every call and never call initialize.
     * A get for one of these classes would not return the field, since the map never holds it.
     */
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
