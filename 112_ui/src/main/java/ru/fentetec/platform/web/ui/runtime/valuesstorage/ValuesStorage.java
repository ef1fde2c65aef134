/*
 * Holds the runtime values of one method's controls, keyed by qualifier and created lazily: a grid
 * control gets an array, any other control a single value. Server states are applied by looking
 * controls up by ID, and the collected state can be returned in full or limited to client changes.
 * Update flags are cleared for one side at a time across all stored items.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaControl;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;

public class ValuesStorage {
	private final MetaMethod method;
	private final Map<String, IReturnableStorageItem> items;
	
	public ValuesStorage(MetaMethod method) {
		this.method = method;
		this.items = new HashMap<>();
	}
	
	public IInterfacePackageValue getValue(String qualifier) throws UIException {
		// Throws if the qualifier names a grid, since the array rejects the value accessor.
		return getStorageItem(qualifier).getIPValue();
	}
	
	private IReturnableStorageItem getStorageItem(String qualifier) throws UIException {
		return getStorageItem(qualifier, null);
	}
	
	private IReturnableStorageItem getStorageItem(String qualifier, MetaControl control) throws UIException {
		if (!this.items.containsKey(qualifier)) {
			if (control == null) {
				// Lookup by qualifier is needed only when the caller has not resolved the control
				// yet.
				control = this.method.getControlByQualifier(qualifier);
			}
			
			IReturnableStorageItem item = null;
			if (control.getType() == MetaControl.Type.GRID) {
				item = new InterfacePackageArray(control);
			} else {
				item = new InterfacePackageValue(control);
			}
			
			// Keyed by qualifier, so later calls by qualifier or by ID reach the same item.
			this.items.put(qualifier, item);
		}
		
		return this.items.get(qualifier);
	}
	
	public IInterfacePackageArray getArray(String qualifier) throws UIException {
		// Throws if the qualifier names a non-grid control.
		return getStorageItem(qualifier).getIPArray();
	}
	
	public void updateFromServer(Collection<ControlState> iface) throws UIException {
		for (ControlState state : iface) {
			MetaControl control = this.method.getControlByID(state.getControlId());
			// A state for a control not yet accessed creates its item here, so server data is kept
			// before anyone reads it.
			getStorageItem(control.getQualifier(), control).updateFromServer(state);
		}
	}
	
	public List<ControlState> getState(boolean onlyUpdatedOnClient) {
		List<ControlState> states = new ArrayList<>();
		for (IReturnableStorageItem value : this.items.values()) {
			ControlState state = value.getState(onlyUpdatedOnClient);
			
			// Items with nothing to send return null and are dropped.
			if (state != null) {
				states.add(state);
			}
		}
		
		return states;
	}
	
	public void resetUpdatedOnServer() {
		resetUpdated(true);
	}
	
	public void resetUpdatedOnClient() {
		resetUpdated(false);
	}
	
	private void resetUpdated(boolean onServer) {
		for (IReturnableStorageItem value : this.items.values()) {
			value.resetUpdated(onServer);
		}
	}
}
