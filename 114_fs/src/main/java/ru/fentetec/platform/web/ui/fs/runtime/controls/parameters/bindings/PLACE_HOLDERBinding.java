/*
 * Input binding for the PLACE_HOLDER parameter, passing false as the third argument of
 * InputBinding's constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class PLACE_HOLDERBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "PLACE_HOLDER";

	public PLACE_HOLDERBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
