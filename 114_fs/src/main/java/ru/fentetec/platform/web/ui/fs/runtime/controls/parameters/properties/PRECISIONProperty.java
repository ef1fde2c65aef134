/*
 * Integer internal property named PRECISION that TypedPropertiesSet sets from the checked
 * parameter's precision; it is sent once set.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class PRECISIONProperty extends IntegerInternalProperty {
	private static final String PARAMETER_SHORT_NAME = "PRECISION";

	public PRECISIONProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}
}
