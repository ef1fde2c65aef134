/*
 * Property for the ICON parameter, passing false as the third argument of Property's constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class ICONProperty extends Property {

	private static final String PARAMETER_SHORT_NAME = "ICON";

	public ICONProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
