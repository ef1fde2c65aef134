package ru.fentetec.platform.web.ui.fs.runtime.controls;

/**
 * Интерфейс, дающий контролу возможность получать от клиента индексы виртуального атрибута-контейнера на форме в момент
 * вызова некоторых действий, а также быть привязанным к записи ARRAY некоторого табличного контрола.
 */
public interface IArrayRequisiteControl extends IControl, IIndexedControl {

}
