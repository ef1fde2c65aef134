/*
 * Property for the FULLSCREEN parameter and the only property here that passes two false flags to
 * Property.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class FULLSCREENProperty extends Property {

	private static final String SHORT_NAME = "FULLSCREEN";

	public FULLSCREENProperty(IControl control) {
		super(control, SHORT_NAME, false, false);
	}

}
