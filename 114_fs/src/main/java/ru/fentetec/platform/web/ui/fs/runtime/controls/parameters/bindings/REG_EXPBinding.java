/*
 * Input binding for the REG_EXP parameter, passing false as the third argument of InputBinding's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class REG_EXPBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "REG_EXP";

	public REG_EXPBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
