/*
 * Table column of type ICON_TABLE_COLUMN that holds a single multipleable array requisite, built
 * with this column passed to its constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITEMultipleableArrayRequisite;

public class IconTableColumn extends BaseTableColumn {
	public static final String TYPE = "ICON_TABLE_COLUMN";

	private final REQUISITEMultipleableArrayRequisite requisite =
			new REQUISITEMultipleableArrayRequisite(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
