/*
 * Array requisite that writes one cell per row into a client row object. addCellValue skips the
 * row when the requisite is undefined or when dontSend rejects the cell. Otherwise it stores the
 * cell value under fieldNamePrefix followed by the control index and returns true.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IArrayRequisiteControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;

public abstract class ArrayRequisite extends InternalArrayRequisite implements IArrayRequisite {
	
	private final IArrayRequisiteControl control;
	private final String fieldNamePrefix;
	
	protected ArrayRequisite(IArrayRequisiteControl control, String parameterShortName) {
		this(control, parameterShortName, "");
	}
	
	protected ArrayRequisite(IArrayRequisiteControl control, String parameterShortName, String fieldNamePrefix) {
		// Both shorter constructors end in the four-argument one with mustDefined false.
		this(control, parameterShortName, fieldNamePrefix, false);
	}
	
	protected ArrayRequisite(IArrayRequisiteControl control, String parameterShortName, String fieldNamePrefix, boolean mustDefined) {
		super(control, parameterShortName, mustDefined);
		this.control = control;
		this.fieldNamePrefix = fieldNamePrefix;
	}
	
	@Override
	public boolean addCellValue(JSONObject rowObject, IFormRow row, boolean onlyUpdated) throws UIException {
		if(!isDefined())
			return false;
		IFormValue cellValue = getCellValue(row);
		// dontSend receives onlyUpdated and decides for each cell; a skipped cell returns false
		// and leaves rowObject untouched.
		if(dontSend(cellValue, onlyUpdated))
			return false;
		// With prefix "D" and control index 3, the key is "D3".
		rowObject.put(fieldNamePrefix + getStringControlIndex(), cellValue.getValue());
		return true;
	}

	protected String getStringControlIndex() {
		return control.getControlIndex().toString();
	}

}
