/*
 * Property for the CLOSE_TOOL parameter, passing false as the third argument of Property's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class CLOSE_TOOLProperty extends Property {

	private static final String SHORT_NAME = "CLOSE_TOOL";

	public CLOSE_TOOLProperty(IControl control) {
		super(control, SHORT_NAME, false);
	}

}
