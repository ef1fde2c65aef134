/*
 * Optional multipleable array requisite with the short-name prefix HIGHLIGHT, built for a control
 * that can hold several array requisites.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public class HIGHLIGHT_REQUISITERequisite extends OptionalMultipleableArrayRequisite {

	private static final String PARAMETER_SHORT_NAME_PREFIX = "HIGHLIGHT";

	public HIGHLIGHT_REQUISITERequisite(IMultiArrayRequisitesControl control) {
		super(control, PARAMETER_SHORT_NAME_PREFIX);
	}

}
