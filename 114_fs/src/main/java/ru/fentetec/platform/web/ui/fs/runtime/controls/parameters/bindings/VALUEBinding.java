/*
 * Input-output binding for the VALUE parameter. The one-argument constructor passes true for
 * mustDefined, and the two-argument one lets callers choose.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class VALUEBinding extends InputOutputBinding {

	private static final String PARAMETER_SHORT_NAME = "VALUE";

	public VALUEBinding(IControl control) {
		this(control, true);
	}

	public VALUEBinding(IControl control, boolean mustDefined) {
		super(control, PARAMETER_SHORT_NAME, mustDefined);
	}
	
}
