package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.core.runtime.type.IndexByTable;

public abstract class TypedRefCursor<RowType> extends RefCursor {
	protected abstract RowType createValue();
	protected abstract void load(RowType value);

	/**
	 * Процедура выборки всех данных из курсора в индекс таблицу
	 */
	public void fetch_bulk(IndexByTable<ru.fentetec.platform.core.runtime.type.Number, RowType> tab) {
		// An empty table is filled from key 1 upward. last() hands out the table's own key
		// object, so a copy is counted on.
		ru.fentetec.platform.core.runtime.type.Number key = tab.last().copy();
		if (key.isNull_booleanValue()) {
			key.assign(1L);
		} else {
			key.inc();
		}
		// Reads until the cursor is exhausted, one new row object per fetched row.
		while (sr.next()) {
			RowType value = createValue();
			load(value);
			tab.set(key, value);
			key.inc();
		}
	}

	/**
	 * Одношаговая выборка данных из курсора
	 */
	public void fetch(RowType row) {
		// With no row left, the passed row is not changed.
		if (!sr.next()) {
			return;
		}
		load(row);
	}

}
