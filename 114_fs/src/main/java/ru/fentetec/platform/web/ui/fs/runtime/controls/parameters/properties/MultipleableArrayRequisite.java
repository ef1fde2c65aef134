/*
 * Array requisite that also adds itself to its multi-requisite control's requisite list once the
 * ArrayRequisite constructor has run. The three-argument constructor makes it optional, and
 * subclasses can pass mustDefined to make it required.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;

public abstract class MultipleableArrayRequisite extends ArrayRequisite implements IMultipleableArrayRequisite {
	protected MultipleableArrayRequisite(IMultiArrayRequisitesControl control, String parameterShortName,
																			String fieldNamePrefix) {
		this(control, parameterShortName, fieldNamePrefix, false);
	}
	protected MultipleableArrayRequisite(IMultiArrayRequisitesControl control, String parameterShortName,
																			String fieldNamePrefix, boolean mustDefined) {
		super(control, parameterShortName, fieldNamePrefix, mustDefined);
		control.addRequisite(this);
	}
}
