/*
 * Supplies core packages per session. get asks the current SessionContext for an instance of the
 * requested class, and builds one reflectively only when the session has none, passing this
 * provider to the class's constructor. lib and method simply defer to the parent provider.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class CorePackageProviderImpl extends ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl {


    @Override
    public <T extends CorePackage> T get(Class<T> packageClass) {
        // The lambda is only a supplier, so createCorePackage runs just when SessionContext needs
        // a new instance.
        return SessionContext.get().getPackage(packageClass, () -> createCorePackage(packageClass), true);
    }

    public lib lib() {
        // The run-time lib of the context: the compiler's lib class (compiler.core.lib) needs the
        // PL/Plus compiler, which is not part of the build.
        return super.lib();
    }

    @Override
    public ru.fentetec.platform.core.packages.method method() {
        return super.method();
    }

    @SuppressWarnings("unchecked")
    private <T extends CorePackage> T createCorePackage(Class<T> packageClass) {
        try {
            // Each package class needs a declared constructor taking exactly one
            // CorePackageProvider. Any reflective failure, including one thrown inside that
            // constructor, is rethrown wrapped in CoreRuntimeException.
            return packageClass.getDeclaredConstructor(CorePackageProvider.class).newInstance(this);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }
}
