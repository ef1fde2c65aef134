/*
 * Input binding for the PASSWORD_FIELD parameter, passing false as the third argument of
 * InputBinding's constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class PASSWORD_FIELDBinding extends InputBinding {

	private static final String PARAMETER_SHORT_NAME = "PASSWORD_FIELD";

	public PASSWORD_FIELDBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
