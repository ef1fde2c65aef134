/*
 * Supplies core package instances, fetching each one from the current session through
 * SessionContext and, when absent, building it by reflection with this provider passed to its
 * constructor.
 */
package ru.fentetec.platform.core1.compiler;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class CorePackageProviderImpl extends ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl {
    @Override
    public <T extends CorePackage> T get(Class<T> packageClass) {
        return (T) (Object) SessionContext.get().getPackage(packageClass, () -> createCorePackage(packageClass), true);
    }

    public lib lib() {
        // Fetches the compiler's lib class and casts it through Object to the imported lib type,
        // which fails at runtime unless that instance is also a lib.
        return (lib) (Object) get (ru.fentetec.platform.compiler.core.lib.class);
    }

    public method method() {
        return null;
    }

    private <T extends CorePackage> T createCorePackage(Class<T> packageClass) {
        try {
            // The package class needs a public constructor taking CorePackageProvider; any
            // reflection failure, or any exception from the constructor, is wrapped in
            // CoreRuntimeException.
            return packageClass.getDeclaredConstructor(CorePackageProvider.class).newInstance(this);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }
}
