/*
 * Answers dictionary option checks by running the database function dict_mgr.option_enabled
 * through Utils.execute_sql and turning the returned text into a runtime Boolean.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_dict_mgr;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class dict_mgrImpl extends Abstract_dict_mgr {

	private static final long serialVersionUID = -3336005411089604294L;

	public dict_mgrImpl() {
		super(null);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean option_enabled(Varchar2 p_option) {
		Varchar2 result = Null.toVarchar2();
		// rtl.bool_char turns the PL/SQL BOOLEAN into '1' or '0' text, so it can be read back
		// through a Varchar2 bind.
		Utils.execute_sql(new Varchar2("begin ? := rtl.bool_char(dict_mgr.option_enabled(?), '1', '0', '0'); end;"), result, new Varchar2[]{p_option});
		return result.toBoolean();
	}

}
