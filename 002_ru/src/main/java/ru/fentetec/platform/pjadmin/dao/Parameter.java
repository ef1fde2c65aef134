/*
 * Holds one bound statement parameter (its direction, position and value as text) so the DAOs can
 * write it to the debug log through toString.
 */
package ru.fentetec.platform.pjadmin.dao;

/**
 * Класс для описания параметров вызываемых методов
 */
public class Parameter {

    /** Тип параметра */
    private final Type type;

    /** Индекс параметра */
    private final Integer index;

    /** Значение параметра */
    private final String value;

    public Parameter(Type type, Integer index, String value) {
        this.type = type;
        this.index = index;
        this.value = value;
    }

    public Parameter(Type type, Integer index, boolean value) {
        this.type = type;
        this.index = index;
        // Booleans become TRUE or FALSE, matching the PL/SQL literals.
        this.value = value ? "TRUE" : "FALSE";
    }

    public Parameter(Type type, Integer index, Integer value) {
        this.type = type;
        this.index = index;
        // String.valueOf gives the text null for a null Integer.
        this.value = String.valueOf(value);
    }

    @Override
    public String toString() {
        // Example: new Parameter(Type.IN, 2, "abc") prints IN PARAMETER Index = 2; Value = abc;.
        return String.format("%s PARAMETER Index = %d; Value = %s;", type.name().toUpperCase(), index, value);
    }
}
