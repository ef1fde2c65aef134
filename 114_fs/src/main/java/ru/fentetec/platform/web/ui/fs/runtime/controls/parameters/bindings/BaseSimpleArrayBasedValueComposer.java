/*
 * Composer for simple arrays: it always sends every row and writes row indexes as decimal strings.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;

public abstract class BaseSimpleArrayBasedValueComposer<T extends IArrayBasedValueComposerDataProvider>
        extends ArrayBasedValueComposer<T> {

    protected BaseSimpleArrayBasedValueComposer(T dataProvider) {
        super(dataProvider);
    }

    public JSONCollection composeValue(IFormArray values, boolean onlyUpdated) throws UIException {
        // onlyUpdated is replaced by false, so all rows go out. The result is never null, though
        // it may be an empty array.
        return composeUpdatedArray(values, false);
    }

    public Object composeRowIndex(Long index) {
        return index.toString();
    }

}
