/*
 * Exposes two database method_mgr functions to the compiler. build_interface and
 * interface_package_name each take a method id, run the matching PL/SQL function through
 * Utils.execute_sql and return its text result.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_method_mgr;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class method_mgrImpl extends Abstract_method_mgr {

	private static final long serialVersionUID = -7955136621607153779L;

	public method_mgrImpl() {
		super(null);
	}

	public Varchar2 build_interface(Varchar2 method_id) {
		Varchar2 result = Null.toVarchar2();
		Utils.execute_sql(new Varchar2("begin ? := method_mgr.build_interface(?); end;"), result, new Varchar2[]{method_id});
		return result;
	}

	public Varchar2 interface_package_name(Varchar2 method_id) {
		Varchar2 result = Null.toVarchar2();
		Utils.execute_sql(new Varchar2("begin ? := method_mgr.interface_package_name(?); end;"), result, new Varchar2[]{method_id});
		return result;
	}
}
