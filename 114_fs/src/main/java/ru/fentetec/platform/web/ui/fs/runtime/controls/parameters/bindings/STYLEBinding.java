/*
 * Input binding for the STYLE parameter, passing false as the third argument of InputBinding's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class STYLEBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "STYLE";

	public STYLEBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
