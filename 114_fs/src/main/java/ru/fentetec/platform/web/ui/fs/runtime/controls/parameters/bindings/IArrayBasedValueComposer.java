/*
 * Contract for turning a form array into a JSON collection, with a flag restricting output to
 * updated content, and for composing a value from a row index.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;

public interface IArrayBasedValueComposer {

	public JSONCollection composeValue(IFormArray values, boolean onlyUpdated) throws UIException;
	public Object composeRowIndex(Long rowIndex);

}
