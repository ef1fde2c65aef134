/*
 * Input binding for the PRINT_CALL parameter and the only binding here that passes two false flags
 * to InputBinding.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class PRINT_CALLBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "PRINT_CALL";

	public PRINT_CALLBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false, false);
	}

}
