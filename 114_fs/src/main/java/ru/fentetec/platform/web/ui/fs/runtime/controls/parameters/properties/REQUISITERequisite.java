/*
 * Required REQUISITE requisite that, unlike the Requisite default, is also sent to the client once
 * defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class REQUISITERequisite extends Requisite {
	private static final String PARAMETER_SHORT_NAME = "REQUISITE";

	public REQUISITERequisite(IControl control) {
		super(control, PARAMETER_SHORT_NAME, true, true);
	}
}
