/*
 * Builds the client update for an array-valued parameter as one JSON object, which subclasses fill
 * in composeValueSpecific, usually through addUpdatedArray or addArray. composeValue turns an
 * object with no keys into null. Row indexes pass through unchanged, and whether a row is skipped
 * is left to Parameter.dontSend.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.Parameter;

public abstract class OptimizedArrayBasedValueComposer<T extends IArrayBasedValueComposerDataProvider> extends ArrayBasedValueComposer<T> {

	/**
	 * Key under which addUpdatedArray stores the array of changed rows.
	 */
	private static final String UPDATED_FIELD_NAME = "updated";

	protected OptimizedArrayBasedValueComposer(T dataProvider) {
		super(dataProvider);
	}
	
	@Override
	public JSONCollection composeValue(IFormArray values, boolean onlyUpdated) throws UIException {
		JSONObject updateObject = composeValueSpecific(values, onlyUpdated);
		// An object without keys means there is nothing to send, so the caller gets null instead
		// of an empty object.
		return !updateObject.keys().isEmpty() ? updateObject : null;
	}

	protected abstract JSONObject composeValueSpecific(IFormArray values, boolean onlyUpdated) throws UIException;

	@Override
	public Object composeRowIndex(Long rowIndex) {
		return rowIndex;
	}

	@Override
	protected boolean dontSendRow(IFormRow row, boolean onlyUpdated) throws UIException {
		return Parameter.dontSend(row, onlyUpdated);
	}
	
	protected static void addUpdatedArray(JSONObject updateObject, JSONArray updatedArray) {
		addArray(updateObject, UPDATED_FIELD_NAME, updatedArray);
	}

	protected static void addArray(JSONObject updateObject, String fieldName, JSONArray array) {
		// A null array adds no key, so when every array is null composeValue returns null.
		if(array != null)
			updateObject.put(fieldName, array);
	}

}
