/*
 * Binding for the VALUE parameter that takes its checks from NumberInputOutputBinding and shares
 * the short name with the other VALUE bindings.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class VALUENumberBinding extends NumberInputOutputBinding {

	private static final String PARAMETER_SHORT_NAME = "VALUE";

	public VALUENumberBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}

}
