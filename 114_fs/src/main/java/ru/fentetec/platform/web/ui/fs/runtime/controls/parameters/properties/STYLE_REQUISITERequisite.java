/*
 * Optional array requisite named STYLE_REQUISITE with the field name prefix style. It registers
 * with its control and is checked only when defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public class STYLE_REQUISITERequisite extends OptionalMultipleableArrayRequisite {
	private static final String PARAMETER_SHORT_NAME_PREFIX = "STYLE";

	public STYLE_REQUISITERequisite(IMultiArrayRequisitesControl control) {
		super(control, PARAMETER_SHORT_NAME_PREFIX);
	}
}
