/*
 * Method manager that never resolves an interface package name.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.core.packages.method_mgr;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class method_mgrImpl extends method_mgr {

	private static final long serialVersionUID = -4547953193798130000L;

	public method_mgrImpl() {
		super(null);
	}

	// function interface_package_name(method_id in varchar2) return varchar2;
	@Override
	public Varchar2 interface_package_name(Varchar2 method_id) {
		// Returns a null Varchar2 for any method id, including null, without a lookup.
		return Null.toVarchar2();
	}

}
