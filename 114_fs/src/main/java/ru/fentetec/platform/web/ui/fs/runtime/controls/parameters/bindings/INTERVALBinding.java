/*
 * Optional input binding for INTERVAL, so a literal definition becomes its own fixed value.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class INTERVALBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "INTERVAL";

	public INTERVALBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
