/*
 * A core package with two get$ read accessors, a verbose flag and a pipe name, which other
 * packages reach through CorePackage.storage_utils(). Each raises NotImplemented carrying the
 * runtime class name rather than returning a value.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class storage_utils extends CorePackage {

    private static final long serialVersionUID = 4474723525596421871L;

    public storage_utils(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public Boolean get$verbose() {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 get$pipe_name() {
        throw new NotImplemented(getClass().getName());
    }

}
