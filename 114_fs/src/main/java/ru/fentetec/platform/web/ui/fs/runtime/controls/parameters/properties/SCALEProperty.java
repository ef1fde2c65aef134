/*
 * Integer internal property named SCALE that NumberTypedPropertiesSet sets from the checked number
 * parameter's scale; it is sent once set.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class SCALEProperty extends IntegerInternalProperty {
	private static final String PARAMETER_SHORT_NAME = "SCALE";

	public SCALEProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}
}
