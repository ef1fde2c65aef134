/*
 * Optional input/output binding for INVALID, its own value registered with the control.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class INVALIDBinding extends InputOutputBinding {

	private static final String PARAMETER_SHORT_NAME = "INVALID";

	public INVALIDBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
