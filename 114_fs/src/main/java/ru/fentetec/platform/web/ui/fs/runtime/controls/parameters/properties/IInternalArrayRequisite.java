/*
 * Requisite that reads its value for a given form row through getCellValue, which may throw
 * UIException; ArrayRequisite builds on it.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;

public interface IInternalArrayRequisite extends IRequisite {
	
	IFormValue getCellValue(IFormRow row) throws UIException;

}
