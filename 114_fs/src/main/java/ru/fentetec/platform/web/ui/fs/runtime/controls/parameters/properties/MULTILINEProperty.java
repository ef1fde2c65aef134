/*
 * Optional, sendable MULTILINE property registered with its control; its definition reaches the
 * client only when defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class MULTILINEProperty extends Property {
	private static final String SHORT_NAME = "MULTILINE";

	public MULTILINEProperty(IControl control) {
		super(control, SHORT_NAME, false);
	}
}
