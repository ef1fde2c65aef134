/*
 * Input binding for the PERCENT parameter, using the two-argument InputBinding constructor without
 * the extra false flag.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class PERCENTBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "PERCENT";

	public PERCENTBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}

}
