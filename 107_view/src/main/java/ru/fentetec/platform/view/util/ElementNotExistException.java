package ru.fentetec.platform.view.util;

/**
 * Элемент метамодели (например, представление) не существует.
 */
public class ElementNotExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public ElementNotExistException(String message) {
        super(message);
    }
}
