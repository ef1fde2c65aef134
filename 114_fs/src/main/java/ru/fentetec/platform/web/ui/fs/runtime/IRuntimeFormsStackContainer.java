package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesInformer;

/**
 * Returned commands must be non-null, and an empty one means not configured. Random IDs may
 * repeat, since FormsStack retries until the ID is unique among open forms.
 */
public interface IRuntimeFormsStackContainer extends IInterfacePackagesStatesInformer {

    /** Наименование свойства профиля с начальной формой */
    String START_FORM_PROFILE_PROPERTY_NAME = "FS.START_FORM";

    /**
     * @return WebAPI
     */
    WebAPI getWebAPI();

    /**
     * @return Метамодель
     */
    MetaModel getModel();

    /**
     * @return Случайный идентификатор
     */
    String generateRandomId();

    /**
     * @return Команда начальной формы
     * @throws UIException Ошибка
     */
    String getStartFormCommand() throws UIException;

    /**
     * @return Команда отладочной формы
     * @throws UIException Ошибка
     */
    String getDebugFormCommand() throws UIException;

}
