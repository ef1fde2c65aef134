/*
 * Array binding that leaves the walk over the array to a composer chosen by the subclass, while it
 * builds each row's JSON itself. For each row it sends, the composer calls back composeRowValue.
 * That method writes the row index under "idx" and lets every registered requisite add its cell.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import java.util.ArrayList;
import java.util.List;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IArrayRequisite;

public abstract class ArrayBasedBinding extends BaseArrayBasedBinding implements IArrayBasedValueComposerDataProvider {
    private static final String INDEX_FIELD_NAME = "idx";

    private final List<IArrayRequisite> requisites;
    private final IArrayBasedValueComposer composer;

    protected ArrayBasedBinding(IControl control, String parameterShortName) {
        super(control, parameterShortName);
        this.requisites = new ArrayList<IArrayRequisite>();
        // createComposer() runs inside this constructor, before subclass fields are set, so an
        // implementation must not rely on them.
        this.composer = createComposer();
    }

    protected abstract IArrayBasedValueComposer createComposer();

    protected void addRequisite(IArrayRequisite requisite) {
        requisites.add(requisite);
    }

    @Override
    protected Object composeValue(boolean onlyUpdated) throws UIException {
        return composer.composeValue(getArray(), onlyUpdated);
    }

    public JSONObject composeRowValue(Long index, IFormRow row, boolean onlyUpdated) throws UIException {
        JSONObject rowValue = createRowObject(index);
        boolean updated = false;
        for (IArrayRequisite requisite : requisites) {
            // Keeping the call on the left of || makes every requisite add its cell, even after
            // one has already reported a change.
            updated = requisite.addCellValue(rowValue, row, onlyUpdated) || updated;
        }
        // Null tells the composer to skip the row, because no requisite reported a cell.
        return updated ? rowValue : null;
    }

    private JSONObject createRowObject(Long index) {
        JSONObject object = new JSONObject();
        // The composer decides the index format; for example, BaseSimpleArrayBasedValueComposer
        // turns 7 into the string "7".
        object.put(INDEX_FIELD_NAME, composer.composeRowIndex(index));
        return object;
    }

}
