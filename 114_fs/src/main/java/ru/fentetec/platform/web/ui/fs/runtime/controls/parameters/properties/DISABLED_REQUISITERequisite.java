/*
 * Optional multipleable array requisite with the short-name prefix DISABLED, built for a control
 * that can hold several array requisites.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public class DISABLED_REQUISITERequisite extends OptionalMultipleableArrayRequisite {

	private static final String PARAMETER_SHORT_NAME_PREFIX = "DISABLED";

	public DISABLED_REQUISITERequisite(IMultiArrayRequisitesControl control) {
		super(control, PARAMETER_SHORT_NAME_PREFIX);
	}

}
