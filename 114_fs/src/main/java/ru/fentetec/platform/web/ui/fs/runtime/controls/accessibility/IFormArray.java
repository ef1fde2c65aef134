package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import java.util.List;
import java.util.Set;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Представляет массив строк, доступный серверной логике
 */
public interface IFormArray extends IFormUpdatable {
    /** Возвращает список присутствующих в массиве значений индексов строк */
    List<Long> getRowsIndexes();

    /** Возвращает строку массива */
    IFormRow getRow(long index) throws UIException;

    /** Возвращает набор индексов строк, удаленных для данного массива на сервере */
    Set<Long> getDeletedOnServerRowsIndexes();

    /** Возвращает признак того, что для этого массива были добавлены строки на сервере */
    boolean wasAddedOnServerRows();

    /** Возвращает признак того, что для этого массива были удалены строки на сервере */
    boolean wasDeletedOnServerRows();

    /**
     * Очищает набор индексов строк, удаленных для данного массива на сервере.
     */
    void clearDeletedOnServerRowsIndexes();
}
