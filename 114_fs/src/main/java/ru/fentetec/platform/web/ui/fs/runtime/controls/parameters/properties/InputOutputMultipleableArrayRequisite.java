/*
 * Array requisite that must be defined and is both read from and written back to form rows. The
 * parent constructor adds it to its multi-requisite control. updateCellValue applies a client row
 * update to the row cell this requisite addresses, and check asks the checker to validate the
 * composed definition as an input-output parameter.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class InputOutputMultipleableArrayRequisite extends MultipleableArrayRequisite
																											implements IInputOutputArrayRequisite {
	protected InputOutputMultipleableArrayRequisite(IMultiArrayRequisitesControl control,
																									String parameterShortName,
																									String fieldNamePrefix) {
		super(control, parameterShortName, fieldNamePrefix, true);
	}

	public void updateCellValue(IFormRow row, JSONObjectHolder rowUpdate) throws UIException {
		String controlIndex = getStringControlIndex();
		// A row update without this control's index key leaves the cell's current value as it is;
		// otherwise the key's string value replaces the cell value.
		if (!rowUpdate.has(controlIndex)) {
			//оставляем дефолтное
			return;
		}
		getCellValue(row).updateValue(rowUpdate.getString(controlIndex));
	}

	@Override
	protected void check(IControlParametersChecker checker, boolean slave) throws UIException {
		// The slave flag arrives from the caller and is passed on unchanged, so the input-output
		// check sees the same slave state as the input check would.
		checker.checkInputOutputParameter(definition, slave);
	}
}
