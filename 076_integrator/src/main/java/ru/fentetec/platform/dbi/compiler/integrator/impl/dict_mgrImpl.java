/*
 * Dictionary manager whose option check reports every option as enabled, whatever name is passed.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_dict_mgr;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class dict_mgrImpl extends Abstract_dict_mgr {

	private static final long serialVersionUID = -3336005411089604294L;

	public dict_mgrImpl() {
		super(null);
	}

	// ==================
	// = Public methods =
	// ==================
	// public function option_enabled(p_option in varchar2) return boolean;
	@Override
	public Boolean option_enabled(Varchar2 p_option) {
		// No lookup is made, so a null or unknown option name also gets TRUE.
		return Boolean.TRUE;
	}
}
