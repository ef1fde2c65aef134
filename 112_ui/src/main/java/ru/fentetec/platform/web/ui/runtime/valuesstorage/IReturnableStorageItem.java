/*
 * Top-level storage entry for one control: asked for its value or array form, loaded from server
 * state, and turned back into a ControlState.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IReturnableStorageItem extends IStorageItem {
	public IInterfacePackageValue getIPValue() throws UIException;
	
	public IInterfacePackageArray getIPArray() throws UIException;
	
	public void updateFromServer(ControlState iface) throws UIException;
	
	public ControlState getState(boolean onlyUpdatedOnClient);
}
