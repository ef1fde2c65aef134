/*
 * Supplies one row's JSON given its index; the hierarchical composer calls it for each tree node,
 * passing false to get the full row.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;

public interface IArrayBasedValueComposerDataProvider {

	public JSONObject composeRowValue(Long rowIndex, IFormRow row, boolean onlyUpdated) throws UIException;

}
