/*
 * Keeps a set of embedded subforms in step with the rows of a form array and reports the changes
 * to the client as JSON. update() first turns server-side row deletions and changed
 * linking-command cells into pending row indexes. It then removes and adds embedded subforms
 * through the control and records their numeric ids. composeValue() sends the ids to delete and
 * descriptions of the added subforms. When the control fires its reset-updated event,
 * resetUpdated() folds those ids into the set the client holds, and a new round starts.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.ISubformsSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITEInternalArrayRequisite;

public class ARRAYSubformsSetBinding extends BaseArrayBasedBinding implements IResetUpdatedEventListener {
    private static final String PARAMETER_SHORT_NAME = "ARRAY";

    private static final String DELETED_FIELD_NAME = "deleted";
    private static final String ADDED_FIELD_NAME = "added";

    private final REQUISITEInternalArrayRequisite requisite;

    /**
     * Row indexes whose embedded subform must be removed on the next update(). The set is sorted,
     * so removal runs from the lowest index.
     */
    private final Set<Long> deletedRows;
    /**
     * Row indexes that need a new embedded subform on the next update(), also processed in
     * ascending order.
     */
    private final Set<Long> addedRows;

    /**
     * Ids of subforms the client has already received; only resetUpdated() fills it.
     */
    private final Set<Integer> onClient;
    /**
     * Ids to report under "deleted"; an id is added only if the client already has it.
     */
    private final Set<Integer> deleted;
    /**
     * Ids of subforms added since the last reset, mapped to their row index so the "added" list
     * can be ordered.
     */
    private final Map<Integer, Long> added;

    public ARRAYSubformsSetBinding(ISubformsSetControl control) throws UIException {
        super(control, PARAMETER_SHORT_NAME);
        this.requisite = new REQUISITEInternalArrayRequisite(control);
        // Registering here makes the control call onResetUpdated(), which commits the pending
        // deleted and added ids.
        control.addResetUpdatedEventListener(this);
        this.deletedRows = new TreeSet<Long>();
        this.addedRows = new TreeSet<Long>();
        this.onClient = new HashSet<Integer>();
        this.deleted = new TreeSet<Integer>();
        this.added = new HashMap<Integer, Long>();
    }

    public void check(IControlParametersChecker checker) throws UIException {
        checker.checkExclusiveParameter(definition);
        requisite.check(definition, checker);
    }

    @Override
    protected boolean dontSend(boolean onlyUpdated) throws UIException {
        // Pending row changes are collected first, but only update() applies them. This check
        // therefore decides on the ids that earlier update() calls already produced.
        saveRowsUpdates();
        return deleted.isEmpty() && added.isEmpty();
    }

    private ISubformsSetControl saveRowsUpdates() throws UIException {
        ISubformsSetControl control = getSet();
        IFormArray array = getArray();
        // A row deleted on the server drops its subform, if it has one, and cancels any pending
        // addition for that index.
        for (Long index : array.getDeletedOnServerRowsIndexes()) {
            addDeletedRow(control, index);
            addedRows.remove(index);
        }
        // Clearing the array's deletion list consumes those indexes, so a later call does not
        // process them again.
        array.clearDeletedOnServerRowsIndexes();
        for (Long index : array.getRowsIndexes()) {
            IFormValue value = getLinkingCommandValue(array, index);
            if (value.isUpdated()) {
                // изменение значения команды связывания обрабатывается как удаление и повторное добавление подформы
                addDeletedRow(control, index);
                addedRows.add(index);
                // Resetting the flag keeps the same change from being treated as another delete
                // and re-add on the next call.
                value.resetUpdated();
            }
        }
        return control;
    }

    private ISubformsSetControl getSet() {
        return (ISubformsSetControl)control;
    }

    private void addDeletedRow(ISubformsSetControl control, Long index) {
        // Rows without an embedded subform have nothing to remove, so they are not queued.
        if (control.hasEmbeddedSubform(index)) {
            deletedRows.add(index);
        }
    }

    private IFormValue getLinkingCommandValue(IFormArray array, Long index) throws UIException {
        return requisite.getCellValue(array.getRow(index));
    }

    @Override
    protected Object composeValue(boolean onlyUpdated) throws UIException {
        JSONObject value = new JSONObject();
        if (!deleted.isEmpty()) {
            JSONArray deletedArray = new JSONArray();
            for (Integer ext : deleted) {
                deletedArray.put(ext.toString());
            }
            value.put(DELETED_FIELD_NAME, deletedArray);
        }
        if (!added.isEmpty()) {
            ISubformsSetControl control = getSet();
            JSONArray addedArray = new JSONArray();
            // Copying the row indexes into a TreeSet sends the added subforms in row order. For
            // example, ids {9→4, 7→2} are sent as row 2, then row 4.
            for (Long index : new TreeSet<Long>(added.values())) {
                addedArray.put(control.composeEmbeddedSubformDescription(index));
            }
            value.put(ADDED_FIELD_NAME, addedArray);
        }
        return value;
    }

    public void onResetUpdated() throws UIException {
        resetUpdated();
    }

    public void resetUpdated() {
        // Ids the client was told to delete leave the known set before the new ids join it; then
        // both pending collections are emptied.
        onClient.removeAll(deleted);
        onClient.addAll(added.keySet());
        deleted.clear();
        added.clear();
    }

    public boolean update() throws UIException {
        ISubformsSetControl control = saveRowsUpdates();
        boolean updated = false;
        if (!deletedRows.isEmpty()) {
            // Deletions run before additions, so a row whose linking command changed loses its old
            // subform before it gets a new one.
            do {
                Long index = deletedRows.iterator().next();
                Integer ext = control.removeEmbeddedSubform(index);
                // Example: a subform added as id 5 and removed before any reset is not in
                // onClient, so 5 is not reported as deleted. added.remove(5) then drops it, and
                // nothing is left to send.
                if (onClient.contains(ext)) {
                    deleted.add(ext);
                }
                added.remove(ext);
                deletedRows.remove(index);
            } while (!deletedRows.isEmpty());
            updated = true;
        }
        if (!addedRows.isEmpty()) {
            IFormArray array = getArray();
            do {
                Long index = addedRows.iterator().next();
                // The new subform is built from the row's current linking-command value, and the
                // control returns the id under which it keeps the subform.
                Integer ext = control.addEmbeddedSubform(index, getLinkingCommandValue(array, index).getValue());
                added.put(ext, index);
                addedRows.remove(index);
            } while (!addedRows.isEmpty());
            updated = true;
        }
        // True when this call removed or added any subform.
        return updated;
    }

}
