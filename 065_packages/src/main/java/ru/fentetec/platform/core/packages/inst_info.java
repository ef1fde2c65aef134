/*
 * Core package with four no-argument accessors: owner and gowner return Varchar2, while dbVersion
 * and dbRelease return runtime Numbers. Each throws NotImplemented with the class name from
 * getClass, so a subclass's name appears in the exception.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class inst_info extends CorePackage {
	private static final long serialVersionUID = 6021553821370495062L;

	public inst_info(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

    
    public Varchar2 owner() {
        throw new NotImplemented(this.getClass().getName());
    }
    
    public Varchar2 gowner() {
        throw new NotImplemented(this.getClass().getName());
    }

    public ru.fentetec.platform.core.runtime.type.Number dbVersion() {
        throw new NotImplemented(this.getClass().getName());
    }
    
    public ru.fentetec.platform.core.runtime.type.Number dbRelease() {
        throw new NotImplemented(this.getClass().getName());
    }
}
