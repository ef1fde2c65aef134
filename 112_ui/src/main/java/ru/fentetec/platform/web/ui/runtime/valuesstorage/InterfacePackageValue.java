/*
 * Stores one string value, either as a standalone control value or as a grid cell owned by a row.
 * Values set from the client raise the client flag, values from the server raise the server flag,
 * and either flag also rises on the owning row and array. It is sent back as a ControlState on its
 * own or as a GridCellState inside a row.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.GridCellState;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaControl;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class InterfacePackageValue extends ReturnableStorageItem implements IInterfacePackageValue {
	private String value;
	
	protected InterfacePackageValue(MetaControl control) {
		// A standalone value has no parent, so its validity check does nothing.
		this(control, null);
	}
	
	protected InterfacePackageValue(MetaControl control, InterfacePackageRow ownerInternalRow) {
		super(control, ownerInternalRow);

		// Starts empty until the client or the server sets it.
		this.value = "";
	}

	@Override
	public String getValue() throws UIException {
		checkValid();
		
		return this.value;
	}

	@Override
	public void updateValueFromClient(String value) throws UIException {
		checkValid();
		
		setValue(value, false);
	}
	
	private void setValue(String value, boolean updatedOnServer) {
		this.value = Utilities.copyStringNULLSafety(value);
		
		update(updatedOnServer);
	}
	
	@Override
	public IInterfacePackageValue getIPValue() throws UIException {
		return this;
	}
	
	@Override
	public void updateFromServer(ControlState iface) throws UIException {
		updateFromServer(iface.getValue());
	}
	
	private void updateFromServer(String value) throws UIException {
		// Every server path ends here with the server flag set, whether the source is a
		// ControlState or a grid cell.
		setValue(value, true);
	}
	
	protected void updateFromServer(GridCellState iface) throws UIException {
		updateFromServer(iface.getValue());
	}
	
	@Override
	protected void composeState(boolean onlyUpdatedOnClient, ControlState iface) {
		iface.setValue(this.value);
	}

	protected GridCellState getCellState(boolean onlyUpdatedOnClient) {
		// Returns null when only client changes are wanted and this cell has none.
		if (dontReturn(onlyUpdatedOnClient)) {
			return null;
		}
		
		GridCellState cellState = new GridCellState();
		cellState.setControlId(this.control.getID());
		cellState.setValue(this.value);
			
		return cellState;
	}
	
	@Override
	protected void checkValid() throws UIException {
		// A cell stays valid only while its row does.
		if (this.parent != null) {
			this.parent.checkValid();
		}
	}
}
