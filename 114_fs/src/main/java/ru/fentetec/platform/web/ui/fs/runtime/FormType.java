/*
 * Lists the two kinds of form and converts a name into one, reporting an unknown name as a UI
 * error.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Тип формы
 */
public enum FormType {
    /** Обычная форма */
    FORM,
    /** Форма интеграции */
    INTEGRATION_FORM;

    private static final String BAD_FORM_TYPE_ERROR_TEXT = "Некорректный тип формы: %s";

    /**
     * Any failure of valueOf, including a null or unknown name, becomes a UIException whose text
     * contains the given string.
     */
    public static FormType fromString(String type) throws UIException {
        try {
            return FormType.valueOf(type);
        } catch (Exception e) {
            throw new UIException(String.format(BAD_FORM_TYPE_ERROR_TEXT, type));
        }
    }
}
