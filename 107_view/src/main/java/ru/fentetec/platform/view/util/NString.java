package ru.fentetec.platform.view.util;

/**
 * Marks a bound string value as national (NVARCHAR). toString returns the wrapped value unchanged,
 * including null.
 */
public class NString {
    private final String value;

    public NString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
