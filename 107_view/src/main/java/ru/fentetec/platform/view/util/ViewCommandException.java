package ru.fentetec.platform.view.util;

/**
 * Команда получения данных представления не прошла проверку.
 */
public class ViewCommandException extends Exception {

    private static final long serialVersionUID = 1L;

    public ViewCommandException(String message) {
        super(message);
    }
}
