/*
 * Required input-output array requisite named REQUISITE whose row fields use the prefix value. It
 * registers with its multi-requisite control and is checked as an input-output parameter.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public class REQUISITEInputOutputMultipleableArrayRequisite extends InputOutputMultipleableArrayRequisite {
	private static final String PARAMETER_SHORT_NAME = "REQUISITE";
	private static final String FIELD_NAME_PREFIX = "value";

	public REQUISITEInputOutputMultipleableArrayRequisite(IMultiArrayRequisitesControl control) {
		super(control, PARAMETER_SHORT_NAME, FIELD_NAME_PREFIX);
	}
}
