/*
 * A core package with two operations that take a method id and declare a Varchar2 result. Both
 * raise NotImplemented with the runtime class name instead of returning, and other packages reach
 * it through CorePackage.method_mgr().
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class method_mgr extends CorePackage {

    private static final long serialVersionUID = 8165903781045626494L;

    public method_mgr(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public Varchar2 build_interface(Varchar2 method_id) {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 interface_package_name(Varchar2 method_id) {
        throw new NotImplemented(getClass().getName());
    }
}
