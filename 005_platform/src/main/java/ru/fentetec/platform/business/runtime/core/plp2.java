/*
 * Provides lowercase methods that forward unchanged to PLP2's EXECUTE_PLP and REGISTER_VARIABLE,
 * and the three-argument form also passes valType.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.app.runtime.PLP2;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class plp2 extends PLP2 {

	private static final long serialVersionUID = 1L;

	public void execute_plp(Varchar2 plplus) {
		super.EXECUTE_PLP(plplus);
	}

	public void register_variable(Varchar2 name, Object value) {
		super.REGISTER_VARIABLE(name, value);
	}

	public void register_variable(Varchar2 name, Object value, Varchar2 valType) {
		super.REGISTER_VARIABLE(name, value, valType);
	}
	
}
