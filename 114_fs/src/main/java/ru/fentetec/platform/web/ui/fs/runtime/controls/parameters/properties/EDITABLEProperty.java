/*
 * Property for the EDITABLE parameter, passing false as the third argument of Property's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class EDITABLEProperty extends Property {

	private static final String SHORT_NAME = "EDITABLE";

	public EDITABLEProperty(IControl control) {
		super(control, SHORT_NAME, false);
	}

}
