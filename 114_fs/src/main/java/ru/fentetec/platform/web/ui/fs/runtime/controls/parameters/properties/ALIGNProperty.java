/*
 * Property for the ALIGN parameter, passing false as the third argument of Property's constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class ALIGNProperty extends Property {

	private static final String PARAMETER_SHORT_NAME = "ALIGN";

	public ALIGNProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}

}
