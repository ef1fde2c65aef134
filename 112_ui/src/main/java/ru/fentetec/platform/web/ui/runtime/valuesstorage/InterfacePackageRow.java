/*
 * Holds the cells of one grid row, keyed by column qualifier and created on first access after
 * checking that the control is a grid column. The owning array feeds it server cell states and
 * asks it for a GridRowSet when sending state back. Each cell's update flags rise through this row
 * to the array. Once the array deletes the row, the deleted flag makes the row and its cells throw
 * on access.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.api.protocol.method.GridCellState;
import ru.fentetec.platform.web.api.protocol.method.GridRowSet;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaControl;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;

public class InterfacePackageRow extends StorageItem implements IInterfacePackageRow{
	private static final String ROW_DELETED_ERROR_TEXT =
			"Строка с индексом %d удалена";
	private static final String BAD_CONTROL_ERROR_TEXT =
			"Контрол %s не является колонкой гриды";
	
	/**
	 * Method of the owning grid control, used to resolve column controls by qualifier or by ID.
	 */
	private MetaMethod method;
	private long index;
	private Map<String, InterfacePackageValue> row;
	private boolean deleted;
	
	protected InterfacePackageRow(long rowIndex, MetaControl ownerMetaArray, InterfacePackageArray ownerInternalArray) {
		super(ownerMetaArray, ownerInternalArray);
		
		this.method = this.control.getMethod();
		this.index = rowIndex;
		this.row = new HashMap<>();
		this.deleted = false;
	}

	@Override
	public IInterfacePackageValue getCellValue(String qualifier) throws UIException {
		checkValid();
		
		return getCellValue(qualifier, null);
	}
	
	private InterfacePackageValue getCellValue(String qualifier, MetaControl control) throws UIException {
		if (!this.row.containsKey(qualifier)) {
			if (control == null) {
				control = this.method.getControlByQualifier(qualifier, true);
			}
			
			// Only grid columns may become cells; any other control kind is rejected before
			// anything is stored.
			if (control.getType() != MetaControl.Type.GRIDCOL) {
				throw new UIException(String.format(BAD_CONTROL_ERROR_TEXT, qualifier));
			}
			
			this.row.put(qualifier, new InterfacePackageValue(control, this));
		}
		
		return this.row.get(qualifier);
	}
	
	protected void updateFromServer(GridRowSet rowState) throws UIException {
		for (GridCellState cellState : rowState.getCells()) {
			MetaControl control = this.method.getControlByID(cellState.getControlId());
			// The control is already resolved by ID, so it is passed on to skip a second lookup by
			// qualifier.
			getCellValue(control.getQualifier(), control).updateFromServer(cellState);
		}
	}

	protected GridRowSet getState(boolean onlyUpdatedOnClient) {
		// When only client changes are wanted, a row not updated on the client is left out
		// entirely.
		if (dontReturn(onlyUpdatedOnClient)) {
			return null;
		}
		
		List<GridCellState> cellsState = new ArrayList<>();
		// Without the filter every stored cell is included; with it only cells changed on the
		// client.
		for (InterfacePackageValue cell : this.row.values()) {
			GridCellState cellState = cell.getCellState(onlyUpdatedOnClient);
			
			if (cellState != null) {
				cellsState.add(cellState);
			}
		}
		
		GridRowSet rowState = new GridRowSet();
		rowState.setRowIndex(this.index);
		rowState.setCells(cellsState);
		
		return rowState;
	}
	
	@Override
	public void resetUpdated(boolean onServer) {
		// Clears this row's flag, then each cell's, so a reset cascades down but never up.
		super.resetUpdated(onServer);
		
		for (InterfacePackageValue cell : this.row.values()) {
			cell.resetUpdated(onServer);
		}
	}
	
	protected void checkValid() throws UIException {
		if (this.deleted) {
			throw new UIException(String.format(ROW_DELETED_ERROR_TEXT, this.index));
		}
	}
	
	protected void markDeleted() {
		this.deleted = true;
	}
}
