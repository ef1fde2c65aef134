/*
 * Required REQUISITE requisite that is not sent to the client; its value is the key for the row
 * cell it reads.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class REQUISITEInternalArrayRequisite extends InternalArrayRequisite {
	private static final String PARAMETER_SHORT_NAME = "REQUISITE";

	public REQUISITEInternalArrayRequisite(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}
}
