/*
 * Property for the FLEX parameter, passing false as the third argument of Property's constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class FLEXProperty extends Property {

	private static final String PARAMETER_SHORT_NAME = "FLEX";

	public FLEXProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
