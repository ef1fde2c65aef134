/*
 * Internal array requisite for the HIERARCHICAL_PARENT_ID_REQUISITE parameter, built from any
 * control through the two-argument InternalArrayRequisite constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class HIERARCHICAL_PARENT_ID_REQUISITERequisite extends InternalArrayRequisite {

	private static final String PARAMETER_SHORT_NAME = "HIERARCHICAL_PARENT_ID_REQUISITE";

	public HIERARCHICAL_PARENT_ID_REQUISITERequisite(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}
	
}
