/*
 * One grid row whose cells are looked up by column name, with inherited server-update tracking.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import ru.fentetec.platform.web.ui.exceptions.UIException;

//Класс-инкапсулятор строки массива-grid
public interface IInterfacePackageRow extends IInterfacePackageUpdatable {
	IInterfacePackageValue getCellValue(String colName) throws UIException;
}
