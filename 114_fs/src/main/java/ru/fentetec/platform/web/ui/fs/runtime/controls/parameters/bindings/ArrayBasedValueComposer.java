/*
 * Base for composers that turn a form array into a JSON array of row objects built by a data
 * provider. Subclasses can skip rows through dontSendRow and stop early through isArrayFilled; the
 * base sends every row.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;

public abstract class ArrayBasedValueComposer<T extends IArrayBasedValueComposerDataProvider>
        implements IArrayBasedValueComposer {

    protected T dataProvider;

    protected ArrayBasedValueComposer(T dataProvider) {
        this.dataProvider = dataProvider;
    }

    protected JSONArray composeUpdatedArray(IFormArray values, boolean onlyUpdated) throws UIException {
        JSONArray updatedArray = new JSONArray();
        for (Long index : values.getRowsIndexes()) {
            IFormRow row = values.getRow(index);
            if (!dontSendRow(row, onlyUpdated)) {
                JSONObject rowValue = dataProvider.composeRowValue(index, row, onlyUpdated);
                if (rowValue != null) {
                    updatedArray.put(rowValue);
                }
                // The limit is checked only after a row the filter let through, so a filled array
                // stops the walk before the next row.
                if (isArrayFilled(updatedArray)) {
                    break;
                }
            }
        }
        // In an incremental send, an empty result becomes null, so nothing is added. A full send
        // returns the array even when it is empty.
        return onlyUpdated && updatedArray.length() <= 0 ? null : updatedArray;
    }

    protected boolean dontSendRow(IFormRow row, boolean onlyUpdated) throws UIException {
        return false;
    }

    protected boolean isArrayFilled(JSONArray array) {
        return false;
    }

}
