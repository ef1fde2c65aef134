/*
 * Required array requisite named REQUISITE with the field prefix value, registered with its
 * multi-requisite control. Unlike the input-output variant, it keeps the inherited check.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public class REQUISITEMultipleableArrayRequisite extends MultipleableArrayRequisite {
	private static final String PARAMETER_SHORT_NAME = "REQUISITE";
	private static final String FIELD_NAME_PREFIX = "value";

	public REQUISITEMultipleableArrayRequisite(IMultiArrayRequisitesControl control) {
		super(control, PARAMETER_SHORT_NAME, FIELD_NAME_PREFIX, true);
	}
}
