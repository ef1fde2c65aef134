package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import java.util.List;
import java.util.Set;

import ru.fentetec.platform.web.ui.exceptions.UIException;

//Массив строк (грид) пакета интерфейса.
// Позволяет узнать, добавлялись или удалялись строки на сервере.
public interface IInterfacePackageArray extends IInterfacePackageUpdatable {
	/**
	 * Indexes come back in ascending order.
	 */
	List<Long> getRowsIndexes();
	IInterfacePackageRow getRow(long rowIndex) throws UIException;
	/**
	 * Indexes deleted by the server since the last clear or server reset.
	 */
	Set<Long> getDeletedOnServerRowsIndexes();
	boolean wasAddedOnServerRows();
	boolean wasDeletedOnServerRows();
	void clearDeletedOnServerRowsIndexes();
}
