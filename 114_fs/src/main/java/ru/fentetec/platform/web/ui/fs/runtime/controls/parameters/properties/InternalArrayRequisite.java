/*
 * Requisite that, by default, must be defined and is never sent to the client. Its current value
 * acts as the key for the cell that each form row returns for it.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;

public abstract class InternalArrayRequisite extends Requisite implements IInternalArrayRequisite {
	protected InternalArrayRequisite(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}
	protected InternalArrayRequisite(IControl control, String parameterShortName, boolean mustDefined) {
		super(control, parameterShortName, mustDefined, false);
	}

	/**
	 * The cell key is the definition string as it stands at call time, so a lookup before and
	 * after composition with the owner definition uses different keys.
	 */
	public IFormValue getCellValue(IFormRow row) throws UIException {
		return row.getCellValue(getValue());
	}
}
