/*
 * Mandatory reference binding for the OBJECT parameter.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class OBJECTBinding extends InputReferenceBinding {

	private static final String PARAMETER_SHORT_NAME = "OBJECT";

	public OBJECTBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}

}
