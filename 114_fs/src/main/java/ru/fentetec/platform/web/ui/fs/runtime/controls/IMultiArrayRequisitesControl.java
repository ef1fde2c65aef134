/*
 * Array requisite control to which multipleable array requisites are added one at a time.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IMultipleableArrayRequisite;

public interface IMultiArrayRequisitesControl extends IArrayRequisiteControl {
	public void addRequisite(IMultipleableArrayRequisite requisite);
}
