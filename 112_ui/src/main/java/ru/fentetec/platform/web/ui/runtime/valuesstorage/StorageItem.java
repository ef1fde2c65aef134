/*
 * Tracks separate server and client update flags for an item tied to a control, optionally owned
 * by a parent item. Marking an update walks up the parent chain, so a changed cell also marks its
 * row and grid. Resets act only on the item itself unless a subclass cascades them down to its
 * children.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaControl;

public abstract class StorageItem implements IInterfacePackageUpdatable, IStorageItem {
	protected MetaControl control;
	protected StorageItem parent;
	private boolean updatedOnServer;
	private boolean updatedOnClient;
	
	protected StorageItem(MetaControl control, StorageItem ownerInternalItem) {
		this.control = control;
		this.parent = ownerInternalItem;
		
		this.updatedOnServer = false;
		this.updatedOnClient = false;
	}
	
	@Override
	public boolean isUpdatedOnServer() throws UIException {
		checkValid();
		
		return this.updatedOnServer;
	}
	
	/**
	 * Subclasses throw here when the item may no longer be used.
	 */
	protected abstract void checkValid() throws UIException;

	protected boolean isUpdatedOnClient() {
		return this.updatedOnClient;
	}
	
	@Override
	public void resetUpdatedOnServer() throws UIException {
		checkValid();
		
		// Dispatches to the overridable reset, so a grid or row also resets its children.
		resetUpdated(true);
	}
	
	protected void update(boolean onServer) {
		setUpdated(onServer, true);
		
		if (this.parent != null) {
			this.parent.update(onServer);
		}
	}
	
	private void setUpdated(boolean onServer, boolean value) {
		if (onServer) {
			this.updatedOnServer = value;
		} else {
			this.updatedOnClient = value;
		}
	}
	
	@Override
	public void resetUpdated(boolean onServer) {
		setUpdated(onServer, false);
	}
	
	protected boolean dontReturn(boolean onlyUpdatedOnClient) {
		// Example: with onlyUpdatedOnClient false this is always false; with true it is true for
		// items the client has not changed.
		return onlyUpdatedOnClient && !isUpdatedOnClient();
	}
}
