/*
 * Array requisite named REQUISITE for a single array-requisite control, built with the
 * two-argument ArrayRequisite constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IArrayRequisiteControl;

public class REQUISITEArrayRequisite extends ArrayRequisite {
	private static final String PARAMETER_SHORT_NAME = "REQUISITE";

	public REQUISITEArrayRequisite(IArrayRequisiteControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}
}
