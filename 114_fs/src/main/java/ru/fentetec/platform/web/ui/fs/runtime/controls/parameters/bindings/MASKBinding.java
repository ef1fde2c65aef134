/*
 * Optional input binding for MASK, so a literal definition becomes its fixed value.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class MASKBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "MASK";

	public MASKBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
