/*
 * Wraps a string so it is typed apart from plain strings; toString returns the wrapped value
 * unchanged, even null.
 */
package ru.fentetec.platform.web.util;

public class NString {
    private String value;

    public NString( String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
