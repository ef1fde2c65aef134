/*
 * Builds a flat array update. In incremental sends, it puts the row indexes deleted on the server
 * under "deleted"; the base class then composes the updated rows.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import java.util.Set;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;

public class FlatOptimizedArrayBasedValueComposer
        extends OptimizedArrayBasedValueComposer<IArrayBasedValueComposerDataProvider> {
    private static final String DELETED_FIELD_NAME = "deleted";

    public FlatOptimizedArrayBasedValueComposer(IArrayBasedValueComposerDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    protected JSONObject composeValueSpecific(IFormArray values, boolean onlyUpdated) throws UIException {
        // A full send leaves out deletions and lists the rows themselves.
        JSONArray deletedArray = onlyUpdated ? composeDeletedArray(values) : null;
        JSONArray updatedArray = composeUpdatedArray(values, onlyUpdated);
        JSONObject updateObject = new JSONObject();
        addArray(updateObject, DELETED_FIELD_NAME, deletedArray);
        addUpdatedArray(updateObject, updatedArray);
        return updateObject;
    }

    private JSONArray composeDeletedArray(IFormArray values) throws UIException {
        Set<Long> indexes = values.getDeletedOnServerRowsIndexes();
        if (indexes.isEmpty()) {
            // Returns null rather than an empty array when nothing was deleted. For example,
            // indexes {3, 8} give [3,8], while no deletions give null.
            return null;
        }

        JSONArray deleted = new JSONArray();
        for (Long index : indexes) {
            deleted.put(index);
        }
        return deleted;
    }

}
