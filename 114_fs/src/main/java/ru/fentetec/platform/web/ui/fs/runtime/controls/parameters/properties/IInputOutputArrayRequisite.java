package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

/**
 * Adds updating of client item records on top of writing row values.
 */
public interface IInputOutputArrayRequisite extends IArrayRequisite {

	/** Обновляет значение реквизита в клиентском наборе записей ItemsJSONObjects по строке formRow */
	void updateCellValue(IFormRow formRow, JSONObjectHolder ItemsJSONObjects) throws UIException;

}
