package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.IAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IEventSource;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.IBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IProperty;

/**
 * Интерфейс контрола любого назначения.
 */
public interface IControl extends IEventSource {

    // Методы добавления свойств, реквизитов и параметров контрола, его событий и действий и доступа из самих событий к контролу
    // вынесены в интерфейс, чтобы скрыть их от прочего кода внутри платформы.

    /**
     * Добавить свойство.
     *
     * @param property - Добавляемое свойство.
     */
    void addProperty(IProperty property);

    /**
     * Добавить реквизит.
     *
     * @param binding - Добавляемый реквизит.
     */
    void addBinding(IBinding binding);

    /**
     * Добавить действие в список действий соответствующего события.
     *
     * @param action - Добавляемое действие.
     */
    void addAction(IAction action);

    // Методы доступа из событий к их источникам внутри метаданных элемента интерфейса и формам на любом уровне вложенности

    IFormValue getValueFromForm(String path) throws UIException;

    /**
     * The form-access methods below are called by events through their source control. Path
     * addresses a form element at any nesting level.
     */
    IFormArray getArrayFromForm(String path) throws UIException;

    void validateForm(String path) throws UIException;

    void executeForm() throws UIException;

    void closeForm() throws UIException;

    /**
     * modal selects whether the opened form is shown modally.
     */
    void openForm(String path, boolean modal) throws UIException;

    void clearFormsStack() throws UIException;

    void notifyAfterAction() throws UIException;

}
