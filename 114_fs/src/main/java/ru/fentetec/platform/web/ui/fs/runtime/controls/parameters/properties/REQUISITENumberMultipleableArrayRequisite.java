/*
 * Required input-output REQUISITE array requisite whose check also fills the precision, scale,
 * minimum and maximum properties through a NumberTypedPropertiesSet on the same control.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public class REQUISITENumberMultipleableArrayRequisite extends REQUISITETypedMultipleableArrayRequisite  {
	public REQUISITENumberMultipleableArrayRequisite(IMultiArrayRequisitesControl control) {
		super(control, new NumberTypedPropertiesSet(control));
	}
}
