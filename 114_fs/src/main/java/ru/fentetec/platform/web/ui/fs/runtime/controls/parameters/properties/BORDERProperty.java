/*
 * Property for the BORDER parameter, passing false as the third argument of Property's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class BORDERProperty extends Property {

	private static final String SHORT_NAME = "BORDER";

	public BORDERProperty(IControl control) {
		super(control, SHORT_NAME, false);
	}

}
