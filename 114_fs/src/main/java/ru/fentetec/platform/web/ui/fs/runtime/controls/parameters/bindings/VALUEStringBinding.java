/*
 * String-typed binding for the VALUE parameter, so its check also runs StringTypedPropertiesSet
 * validation through TypedInputOutputBinding.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class VALUEStringBinding extends StringInputOutputBinding {

	private static final String PARAMETER_SHORT_NAME = "VALUE";

	public VALUEStringBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}

}
