/*
 * Exposes one package value to form code, passing reads and client writes to the value and
 * recording client edits under a qualifier. The flag store is either a standalone UpdatedOnClient
 * or the owning row proxy. Each protected constructor sets one of them, and the row is used
 * whenever it is present.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageValue;

public class FormValueProxy extends FormUpdatable<IInterfacePackageValue> implements IFormValue {

    private UpdatedOnClient updatedOnClient;
    private FormRowProxy parent;
    private String qualifier;

    protected FormValueProxy(IInterfacePackageValue value, UpdatedOnClient updatedOnClient, String qualifier) {
        this(value, updatedOnClient, null, qualifier);
    }

    protected FormValueProxy(IInterfacePackageValue value, FormRowProxy parent, String qualifier) {
        this(value, null, parent, qualifier);
    }

    private FormValueProxy(IInterfacePackageValue value, UpdatedOnClient updatedOnClient, FormRowProxy parent,
            String qualifier) {
        super(value);
        this.updatedOnClient = updatedOnClient;
        this.parent = parent;
        this.qualifier = qualifier;
    }

    @Override
    public String getValue() throws UIException {
        return ipItem.getValue();
    }

    @Override
    public void updateValue(String value) throws UIException {
        ipItem.updateValueFromClient(value);
        // Marking comes after the write, so if updateValueFromClient throws, no client flag is
        // set.
        markUpdatedOnClient();
    }

    /**
     * A row proxy forwards the qualifier as a column together with its own row index; otherwise
     * the standalone store is keyed by the qualifier alone.
     */
    private void markUpdatedOnClient() {
        if (parent != null) {
            parent.markUpdatedOnClient(qualifier);
        } else {
            updatedOnClient.markUpdated(qualifier);
        }
    }

    @Override
    protected boolean isUpdatedOnClient() {
        if (parent != null) {
            return parent.isUpdatedOnClient(qualifier);
        } else {
            return updatedOnClient.isUpdated(qualifier);
        }
    }

    @Override
    protected void resetUpdatedOnClient() {
        if (parent != null) {
            parent.resetUpdatedOnClient(qualifier);
        } else {
            updatedOnClient.resetUpdated(qualifier);
        }
    }

}
