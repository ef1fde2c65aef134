/*
 * String internal property named MAX_VALUE that NumberTypedPropertiesSet fills from the maximum
 * reported for the checked number parameter; it is sent once set.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class MAX_VALUEProperty extends StringInternalProperty {
	private static final String PARAMETER_SHORT_NAME = "MAX_VALUE";

	public MAX_VALUEProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}
}
