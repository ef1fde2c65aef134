/*
 * Property for the INSCRIPTION parameter, passing false as the third argument of Property's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class INSCRIPTIONProperty extends Property {

	private static final String PARAMETER_SHORT_NAME = "INSCRIPTION";

	public INSCRIPTIONProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
