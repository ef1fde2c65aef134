/*
 * Wraps one row of an interface package so form code can read its cells and track edits. Each cell
 * comes back as a value proxy bound to this row. Every client-side change flag is kept by the
 * parent array proxy, keyed by this row's index.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageRow;

public class FormRowProxy extends FormUpdatable<IInterfacePackageRow> implements IFormRow {

    private FormArrayProxy parent;
    /**
     * Position of this row in the parent array; every client-flag call passes it so the parent can
     * find this row's flags.
     */
    private long index;

    protected FormRowProxy(IInterfacePackageRow row, FormArrayProxy parent, long index) {
        super(row);
        this.parent = parent;
        this.index = index;
    }

    @Override
    public IFormValue getCellValue(String columnQualifier) throws UIException {
        // A new proxy is built on each call; its client edits are recorded through this row, keyed
        // by the column qualifier.
        return new FormValueProxy(ipItem.getCellValue(columnQualifier), this, columnQualifier);
    }

    @Override
    protected boolean isUpdatedOnClient() {
        return parent.isUpdatedOnClient(index);
    }

    protected boolean isUpdatedOnClient(String columnQualifier) {
        return parent.isUpdatedOnClient(index, columnQualifier);
    }

    protected void markUpdatedOnClient(String columnQualifier) {
        parent.markUpdatedOnClient(index, columnQualifier);
    }

    @Override
    protected void resetUpdatedOnClient() {
        parent.resetUpdatedOnClient(index);
    }

    protected void resetUpdatedOnClient(String columnQualifier) {
        parent.resetUpdatedOnClient(index, columnQualifier);
    }

}
