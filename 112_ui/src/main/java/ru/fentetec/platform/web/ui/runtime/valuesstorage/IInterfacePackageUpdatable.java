package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import ru.fentetec.platform.web.ui.exceptions.UIException;

//Трейт, позволяющий определить, что значение обновилось
public interface IInterfacePackageUpdatable {
	/**
	 * Throws when the item is a cell of a deleted row.
	 */
	boolean isUpdatedOnServer() throws UIException;
	void resetUpdatedOnServer() throws UIException;
}
