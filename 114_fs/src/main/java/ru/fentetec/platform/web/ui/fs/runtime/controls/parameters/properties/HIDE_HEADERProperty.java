/*
 * Property for the HIDE_HEADER parameter, passing false as the third argument of Property's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class HIDE_HEADERProperty extends Property {

	private static final String SHORT_NAME = "HIDE_HEADER";

	public HIDE_HEADERProperty(IControl control) {
		super(control, SHORT_NAME, false);
	}

}
