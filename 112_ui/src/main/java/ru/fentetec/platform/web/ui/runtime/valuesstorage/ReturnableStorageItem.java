/*
 * Base for top-level storage entries: both typed accessors are rejected by default, so each
 * subclass overrides only the one matching its shape, and a ControlState is built here whose body
 * the subclass fills in.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaControl;

public abstract class ReturnableStorageItem extends StorageItem implements IReturnableStorageItem {
	private static final String INCORRECT_ACCESS_TYPE_ERROR_TEXT =
			"Тип элемента хранилища не соответствует запрашиваемому";
	
	protected ReturnableStorageItem(MetaControl control, StorageItem ownerInternalItem) {
		super(control, ownerInternalItem);
	}
	
	@Override
	public IInterfacePackageValue getIPValue() throws UIException {
		// Reached when a caller asks a grid for its value or a plain value for its array.
		throw new UIException(INCORRECT_ACCESS_TYPE_ERROR_TEXT);
	}
	
	@Override
	public IInterfacePackageArray getIPArray() throws UIException {
		throw new UIException(INCORRECT_ACCESS_TYPE_ERROR_TEXT);
	}
	
	@Override
	public ControlState getState(boolean onlyUpdatedOnClient) {
		// Null means nothing to send: only client changes were requested and none happened.
		if (dontReturn(onlyUpdatedOnClient)) {
			return null;
		}
		
		ControlState iface = new ControlState();
		iface.setControlId(this.control.getID());
		
		// The control ID is set first, so subclasses add only their own payload.
		composeState(onlyUpdatedOnClient, iface);
		
		return iface;
	}
	
	protected abstract void composeState(boolean onlyUpdatedOnClient, ControlState iface);
}
