package ru.fentetec.platform.view.nested;

/**
 * Вложенные представления не удалось развернуть в SQL-запросе.
 */
public class DecompositionNestedViewsException extends Exception {

    private static final long serialVersionUID = 1L;

    public DecompositionNestedViewsException(String message) {
        super(message);
    }
}
