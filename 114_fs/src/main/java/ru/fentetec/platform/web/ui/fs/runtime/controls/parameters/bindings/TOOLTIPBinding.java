/*
 * Input binding for the TOOLTIP parameter, passing false as the third argument of InputBinding's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class TOOLTIPBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "TOOLTIP";

	public TOOLTIPBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
