package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Представляет сущность, которая может быть измнена с момента ее инициализации данными
 */
public interface IFormUpdatable {
    /**
     * Возвращает признак того, что эта сущность была изменена
     */
    boolean isUpdated() throws UIException;

    /**
     * Возвращает признак того, что сущность или хотя бы ее один дочерний элемент был изменен
     *
     * @param applyInnerVisitor для сущностей формы, имеющих функционал независимого посетителя,
     *                          если равно true, то вызываетмя посетитель для расчета isUpdated
     * @return ложь, если значение не изменялось и ни одна из измененных строк свойств массива не была
     * удалена
     */
    boolean isUpdated(boolean applyInnerVisitor) throws UIException;

    /**
     * Сбрасывает признак того, что сущность была изменена
     */
    void resetUpdated() throws UIException;

    /**
     * Сбрасывает признак того, что сущность или хотя бы один ее дочерний элемент был изменен
     *
     * @param applyInnerVisitor см. {@link IFormUpdatable#isUpdated(boolean)}
     */
    void resetUpdated(boolean applyInnerVisitor) throws UIException;
}
