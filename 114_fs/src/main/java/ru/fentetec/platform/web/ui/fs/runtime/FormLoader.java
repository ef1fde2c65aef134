package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaClass;
import ru.fentetec.platform.web.ui.metamodel.MetaForm;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.callmanager.CallableInfo;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class FormLoader {
    // Текущий главный номер версии рабочих форм
    private static final String CURRENT_FORMAT_MAJOR_VERSION = "6"; //$NON-NLS-1$

    // Сообщения об ошибках
    // Ошибка неподдерживаемого формата версии формы
    private static final String BAD_VERSION_ERROR_TEXT = "Формы версии %s не поддерживаются. Обновите форму до версии %s."; //$NON-NLS-1$
    // Ошибка попытки использования не обычной формы в качестве подформы
    private static final String BAD_FORM_TYPE_FOR_SUBFORM_ERROR_TEXT = "Подформой может быть только обычная форма"; //$NON-NLS-1$

    //Модель, из которой извлекают данные о форме
    private final MetaModel model;

    public FormLoader(MetaModel model) {
        this.model = model;
    }

    // Получение модели формы, в случае ошибок её загрузки - исключения.
    public MetaForm loadForm(CallableInfo callableInfo, boolean reopen) throws UIException {
        return loadForm(callableInfo, reopen, true);
    }

    /**
     * withMethod is passed to both the class lookup and the form lookup.
     */
    public MetaForm loadForm(CallableInfo callableInfo, boolean reopen, boolean withMethod) throws UIException {
        MetaClass formClass = model.getClassByID(callableInfo.getClassID(), withMethod);
        MetaForm form = formClass.getFormByShortName(callableInfo.getShortName(), withMethod, reopen);

        // A form with no format version is treated as "0.0", so its major part "0" fails the check
        // below.
        String formatVersion = Utilities.getStringWithDefaultValue(form.getFormatVersion(), "0.0"); //$NON-NLS-1$
        Utilities.StringPair formatVersionSplitted = Utilities.splitString(formatVersion);

        // Only the major part is compared: "6.2" loads, while "5.9" is rejected with a request to
        // update to version 6.
        if (!CURRENT_FORMAT_MAJOR_VERSION.equals(formatVersionSplitted.getFirst()))
            throw new UIException(String.format(BAD_VERSION_ERROR_TEXT, formatVersion, CURRENT_FORMAT_MAJOR_VERSION));

        return form;
    }

    // Получение модели подформы, в случае ошибок её загрузки - исключения.
    // Подформой может быть только обычная форма.
    public MetaForm loadSubform(CallableInfo callableInfo, boolean reopen) throws UIException {
        return loadSubform(callableInfo, reopen, true);
    }

    public MetaForm loadSubform(CallableInfo callableInfo, boolean reopen, boolean withMethod) throws UIException {
        MetaForm form = loadForm(callableInfo, reopen, withMethod);

        // Integration forms and any other non-FORM type are rejected as subforms, after the
        // version check has already passed.
        if (getType(form) != FormType.FORM)
            throw new UIException(BAD_FORM_TYPE_FOR_SUBFORM_ERROR_TEXT);

        return form;
    }

    // Получение типа формы
    public static FormType getType(MetaForm form) throws UIException {
        // A form with no type counts as an ordinary FORM, so it passes the subform check in
        // loadSubform.
        return FormType.fromString(Utilities.getStringWithDefaultValue(form.getFormType(), FormType.FORM.toString()));
    }
}
