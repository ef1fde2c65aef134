/*
 * Base for proxies that combine a package item's server-side change flag with a client-side flag
 * kept by the subclass. The no-argument check and reset use only the server flag.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormUpdatable;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageUpdatable;

public abstract class FormUpdatable<T extends IInterfacePackageUpdatable> implements IFormUpdatable {

    protected T ipItem;

    protected FormUpdatable(T ipItem) {
        this.ipItem = ipItem;
    }

    @Override
    public boolean isUpdated() throws UIException {
        return isUpdated(false);
    }

    @Override
    public boolean isUpdated(boolean checkClient) throws UIException {
        // The server flag is read first; the client flag is consulted only when checkClient is
        // true and the server reports no change.
        return ipItem.isUpdatedOnServer() || (checkClient && isUpdatedOnClient());
    }

    protected abstract boolean isUpdatedOnClient();

    @Override
    public void resetUpdated() throws UIException {
        resetUpdated(false);
    }

    @Override
    public void resetUpdated(boolean resetOnClient) throws UIException {
        // The server flag is always cleared; the client flag is cleared too only when
        // resetOnClient is true.
        ipItem.resetUpdatedOnServer();
        if (resetOnClient) {
            resetUpdatedOnClient();
        }
    }

    protected abstract void resetUpdatedOnClient();

}
