/*
 * Optional array requisite named LIST_REQUISITE with the field name prefix list. It registers with
 * its control and is checked only when defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public class LIST_REQUISITERequisite extends OptionalMultipleableArrayRequisite {
	private static final String PARAMETER_SHORT_NAME_PREFIX = "LIST";

	public LIST_REQUISITERequisite(IMultiArrayRequisitesControl control) {
		super(control, PARAMETER_SHORT_NAME_PREFIX);
	}
}
