package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormBaseControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformOfSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormSubformsSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.events.IFormEventSource;

/**
 * Представляет абстрактную форму, доступную серверной логике
 */
public interface IForm extends IFormEventSource {
    /** Возвращает параметр по имени или null, если параметра с таким именем не существует */
    IFormValue getValue(String propertyName) throws UIException;

    /** Возвращает массив по имени или null, если массива с таким именем не существует */
    IFormArray getArray(String name) throws UIException;

    /** Запускает серверный вериикатор */
    void validate(String formVerificatorName) throws UIException;

    /** Выполняет бизнес-функцию на форме */
    void execute() throws UIException;

    /** Закрывает форму*/
    void close() throws UIException;

    /** Открывает другую форму */
    void openForm(String formName, IFormBaseControl caller) throws UIException;

    /** Открывает печатную форму */
    void handlePrintCommand(String printForm, String caption, String helpKeyword, String fileName ) throws UIException;

    /**
     * Удается все формы из стека родительской формы
     */
    void clearStack() throws UIException;

    /**
     * Выполняет действие после операции на форме
     */
    void notifyAfterAction() throws UIException;

    /** true, если форма находится в режиме обновления набора строк */
    boolean canUpdateSets() throws UIException;

    /**
     * Маркирует управление как удаленное и удаляет его от родительского управления.
     */
    void removeControl(IFormControl realization);

    /**
     * Добавляет к наборам строк данной формы новый набор
     * @param srcSubformsSet Управление формы с набором строк, к которому привязывается добавляемый элемент
     * @param rowIndex Индекс строки, к которой привязывается добавляемый элемент
     * @param subformBlockObject Подчиненная форма, соответствующая добавляемому элементу
     * @return Контрол набора строк
     */
    IFormEmbeddedSubformOfSetControl addEmbeddedSubformToSet(IFormSubformsSetControl srcSubformsSet, long rowIndex, String subformBlockObject) throws UIException;
}
