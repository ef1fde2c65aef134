/*
 * Property for the AUTO_SCROLL parameter, passing false as the third argument of Property's
 * constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class AUTO_SCROLLProperty extends Property {

	private static final String SHORT_NAME = "AUTO_SCROLL";

	public AUTO_SCROLLProperty(IControl control) {
		super(control, SHORT_NAME, false);
	}

}
