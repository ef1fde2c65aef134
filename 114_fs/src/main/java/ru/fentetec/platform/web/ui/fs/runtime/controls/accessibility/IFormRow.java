package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Представляет строку массива, доступную серверной логике
 */
public interface IFormRow extends IFormUpdatable {
    /**
     * Возвращает параметр значения ячейки строки по имени или null, если ячейки с таким именем не существует.
     */
    IFormValue getCellValue(String name) throws UIException;
}
