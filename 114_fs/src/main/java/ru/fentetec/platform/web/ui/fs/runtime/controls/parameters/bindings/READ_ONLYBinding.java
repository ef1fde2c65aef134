/*
 * Input binding for the READ_ONLY parameter, passing false as the third argument of InputBinding's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class READ_ONLYBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "READ_ONLY";

	public READ_ONLYBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
