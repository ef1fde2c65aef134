/*
 * Wraps an interface-package array so that a set can use it. Row and deletion queries are passed
 * straight to the wrapped array. Client-side update flags live in a shared UpdatedOnClient store,
 * keyed by this array's qualifier and, where a method takes them, narrowed further by a row index
 * and a column qualifier.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import java.util.List;
import java.util.Set;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageArray;

/**
 * Реализация массива для хранения в наборе
 */
public class FormArrayProxy extends FormUpdatable<IInterfacePackageArray> implements IFormArray {
	/**
	 * The store may be shared with other items, which is why every call adds this array's
	 * qualifier.
	 */
	private UpdatedOnClient updatedOnClient;
	//Используется для сохранения данных, параметризующих элемент
	private String qualifier;

	/**
	 * The qualifier keeps this array's entries in the shared store separate from the entries of
	 * other items.
	 */
	protected FormArrayProxy(IInterfacePackageArray array, UpdatedOnClient updatedOnClient, String qualifier) {
		super(array);
		this.updatedOnClient = updatedOnClient;
		this.qualifier = qualifier;
	}

	@Override
	public List<Long> getRowsIndexes() {
		return ipItem.getRowsIndexes();
	}

	@Override
	public IFormRow getRow(long index) throws UIException {
		// Each call builds a new row proxy linked to this array and the given index, so the row
		// can use the row-level and cell-level flag methods below.
		return new FormRowProxy(ipItem.getRow(index), this, index);
	}

	@Override
	public Set<Long> getDeletedOnServerRowsIndexes() {
		return ipItem.getDeletedOnServerRowsIndexes();
	}

	@Override
	public boolean wasAddedOnServerRows() {
		return ipItem.wasAddedOnServerRows();
	}

	@Override
	public boolean wasDeletedOnServerRows() {
		return ipItem.wasDeletedOnServerRows();
	}

	@Override
	public void clearDeletedOnServerRowsIndexes() {
		ipItem.clearDeletedOnServerRowsIndexes();
	}

	@Override
	protected boolean isUpdatedOnClient() {
		// Whole-array level: only the qualifier is used.
		return updatedOnClient.isUpdated(qualifier);
	}

	protected boolean isUpdatedOnClient(long index) {
		// Row level: the qualifier plus the row index.
		return updatedOnClient.isUpdated(qualifier, index);
	}

	protected boolean isUpdatedOnClient(long index, String columnQualifier) {
		// Cell level: the qualifier, the row index and the column qualifier.
		return updatedOnClient.isUpdated(qualifier, index, columnQualifier);
	}

	protected void markUpdatedOnClient(long index, String columnQualifier) {
		// Only cell-level marking exists here; flags are marked on cells and never directly on
		// whole rows.
		updatedOnClient.markUpdated(qualifier, index, columnQualifier);
	}

	@Override
	protected void resetUpdatedOnClient() {
		// The reset covers the whole array and pairs with the array-level isUpdatedOnClient check.
		updatedOnClient.resetUpdated(qualifier);
	}

	protected void resetUpdatedOnClient(long index) {
		// The reset covers one row and pairs with the row-level check.
		updatedOnClient.resetUpdated(qualifier, index);
	}

	protected void resetUpdatedOnClient(long index, String columnQualifier) {
		// The reset covers one cell and undoes markUpdatedOnClient for the same index and column
		// qualifier.
		updatedOnClient.resetUpdated(qualifier, index, columnQualifier);
	}
}
