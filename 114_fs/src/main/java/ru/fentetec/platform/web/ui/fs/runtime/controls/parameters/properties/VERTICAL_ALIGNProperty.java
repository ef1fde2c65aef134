/*
 * Optional, sendable VERTICAL_ALIGN property registered with its control; its definition reaches
 * the client only when defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class VERTICAL_ALIGNProperty extends Property {
	private static final String PARAMETER_SHORT_NAME = "VERTICAL_ALIGN";

	public VERTICAL_ALIGNProperty(IControl control) {
		super(control, PARAMETER_SHORT_NAME, false);
	}
}
