/*
 * Array requisite contract that adds addCellValue, which writes this requisite's value for a row
 * into a JSON row object and returns whether it wrote one.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;

public interface IArrayRequisite extends IInternalArrayRequisite {

	/** Заполняет значение реквизита для записи строки */ 
	boolean addCellValue(JSONObject rowObject, IFormRow row, boolean onlyUpdated) throws UIException;

}
