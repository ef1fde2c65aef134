/*
 * Core package with one method, set_context, which takes a Varchar2 key and value. It throws
 * NotImplemented with the name from getClass, so every caller gets that exception.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class executor extends CorePackage {
	private static final long serialVersionUID = -6162742687155361365L;

	public executor(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

    public void set_context(Varchar2 key, Varchar2 value) { 
        throw new NotImplemented(this.getClass().getName()); 
    }

}
