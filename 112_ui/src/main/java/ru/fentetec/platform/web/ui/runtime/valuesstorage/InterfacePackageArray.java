/*
 * Keeps the rows of one grid control, keyed by row index and created on demand. A server row event
 * either deletes a row, which marks it invalid and records its index, or sets a row's cells,
 * creating the row first if it is new. Cell changes reach this array through the parent links of
 * cells and rows, so its own update flags reflect any change below it. Server-side flags and the
 * added/deleted bookkeeping are cleared together by a server reset.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.GridRowDelete;
import ru.fentetec.platform.web.api.protocol.method.GridRowEvent;
import ru.fentetec.platform.web.api.protocol.method.GridRowSet;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaControl;

public class InterfacePackageArray extends ReturnableStorageItem implements IInterfacePackageArray {
	private static final String NO_SUCH_ROW_ERROR_TEXT =
			"Строки с индексом %d не существует";
	
	/**
	 * Rows keyed by index in a HashMap, so iteration follows no index order.
	 */
	private Map<Long, InterfacePackageRow> rows;
	private Set<Long> deletedOnServerRows;
	private boolean wasAddedOnServerRowsFlag;

	protected InterfacePackageArray(MetaControl control) {
		super(control, null);
		
		this.rows = new HashMap<>();
		this.deletedOnServerRows = new HashSet<>();
		this.wasAddedOnServerRowsFlag = false;
	}

	@Override
	public List<Long> getRowsIndexes() {
		// Sorted copy of the keys, e.g. rows stored at 5, 1 and 3 give [1, 3, 5].
		List<Long> indexes = new ArrayList<>(this.rows.keySet());
		Collections.sort(indexes);
		
		return indexes;
	}

	@Override
	public IInterfacePackageRow getRow(long rowIndex) throws UIException {
		return getRowInternal(rowIndex);
	}
	
	//Отдельный метод для внутреннего использования, чтобы всегда возвращал InterfacePackageRow
	private InterfacePackageRow getRowInternal(long rowIndex) throws UIException {
		return getRowInternal(rowIndex, true);
	}
	
	//При throwNoSuchRowError для отсутствующей строки бросается ошибка, иначе строка создаётся и отмечается как добавленная на сервере
	private InterfacePackageRow getRowInternal(long rowIndex, boolean throwNoSuchRowError) throws UIException {
		if (!this.rows.containsKey(rowIndex)) {
			if (throwNoSuchRowError) {
				// Public lookups never create rows; only server row events reach the creating
				// branch below.
				throw new UIException(String.format(NO_SUCH_ROW_ERROR_TEXT, rowIndex));
			}
			
			this.rows.put(rowIndex, new InterfacePackageRow(rowIndex, this.control, this));
			// A new row flags an addition even if its event carries no cells.
			this.wasAddedOnServerRowsFlag = true;
		}
		
		return this.rows.get(rowIndex);
	}
	
	@Override
	public Set<Long> getDeletedOnServerRowsIndexes() {
		// Returns the live set, so the caller sees later deletions and clearing.
		return this.deletedOnServerRows;
	}
	
	@Override
	public boolean wasAddedOnServerRows() {
		return this.wasAddedOnServerRowsFlag;
	}
	
	@Override
	public boolean wasDeletedOnServerRows() {
		return !this.deletedOnServerRows.isEmpty();
	}
	
	@Override
	public void clearDeletedOnServerRowsIndexes() {
		this.deletedOnServerRows.clear();
	}

	@Override
	public IInterfacePackageArray getIPArray() throws UIException {
		return this;
	}
	
	@Override
	public void updateFromServer(ControlState iface) throws UIException {
		for (GridRowEvent rowEvent : iface.getGridEvents()) {
			long rowIndex = rowEvent.getRowIndex();
			
			if (rowEvent instanceof GridRowDelete) {
				// The removed row is marked deleted, so any handle a caller still holds to it or
				// to its cells throws on access.
				this.rows.remove(rowIndex).markDeleted();
				this.deletedOnServerRows.add(rowIndex);
				
				// A deletion changes no cell, so the array marks itself updated on the server
				// here.
				update(true);
			} else if (rowEvent instanceof GridRowSet) {
				getRowInternal(rowIndex, false).updateFromServer((GridRowSet) rowEvent);
			}
		}
	}
	
	@Override
	protected void composeState(boolean onlyUpdatedOnClient, ControlState iface) {
		List<GridRowEvent> rowsState = new ArrayList<>();
		// Row order in the result follows the map's iteration, not row index.
		for (InterfacePackageRow row : this.rows.values()) {
			GridRowSet rowState = row.getState(onlyUpdatedOnClient);
			
			if (rowState != null) {
				rowsState.add(rowState);
			}
		}
		
		iface.setGridEvents(rowsState);	
	}
	
	@Override
	public void resetUpdated(boolean onServer) {
		super.resetUpdated(onServer);
		
		for (InterfacePackageRow row : this.rows.values()) {
			row.resetUpdated(onServer);
		}
		
		// Added/deleted bookkeeping belongs to the server side, so a client reset keeps it.
		if (onServer) {
			clearDeletedOnServerRowsIndexes();
			this.wasAddedOnServerRowsFlag = false;
		}
	}

	@Override
	protected void checkValid() throws UIException { }
}
