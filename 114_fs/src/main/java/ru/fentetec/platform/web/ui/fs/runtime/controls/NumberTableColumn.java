/*
 * Stylized table column of type NUMBER_TABLE_COLUMN. Its createRequisite override returns a
 * number-specific requisite built with this column, typed as the input-output requisite the hook
 * declares.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITEInputOutputMultipleableArrayRequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITENumberMultipleableArrayRequisite;

public class NumberTableColumn extends BaseStylizedTableColumn {
	public static final String TYPE = "NUMBER_TABLE_COLUMN";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected REQUISITEInputOutputMultipleableArrayRequisite createRequisite() {
		return new REQUISITENumberMultipleableArrayRequisite(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
