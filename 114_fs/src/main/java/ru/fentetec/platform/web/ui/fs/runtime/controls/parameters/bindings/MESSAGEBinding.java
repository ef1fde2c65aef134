/*
 * Mandatory input/output binding for the MESSAGE parameter.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class MESSAGEBinding extends InputOutputBinding {

	private static final String PARAMETER_SHORT_NAME = "MESSAGE";

	public MESSAGEBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}

}
