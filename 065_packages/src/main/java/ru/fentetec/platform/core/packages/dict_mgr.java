/*
 * Core package with two query methods, one taking an option name and one taking a class id with a
 * Boolean, both returning runtime Booleans. Each throws NotImplemented with the runtime class name
 * from getClass.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class dict_mgr extends CorePackage {
	private static final long serialVersionUID = 2893480228369401697L;

	public dict_mgr(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean option_enabled(Varchar2 p_option) {
		throw new NotImplemented(this.getClass().getName());
	}

	public ru.fentetec.platform.core.runtime.type.Boolean is_allow_create_rowid(Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Boolean p_rowid) {
		throw new NotImplemented(this.getClass().getName());
	}
}
