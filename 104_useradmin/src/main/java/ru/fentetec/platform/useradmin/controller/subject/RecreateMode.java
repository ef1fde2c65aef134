/*
 * Selects which subjects get their report rights rebuilt, and carries the integer code 0 or 1 that
 * clients send and receive.
 */
package ru.fentetec.platform.useradmin.controller.subject;

import com.fasterxml.jackson.annotation.JsonValue;

public enum RecreateMode {
    SELECTED(0),
    ALL(1);
    @JsonValue
    private final int mode;

    public static RecreateMode byMode(int mode) {
        if (mode == 0) return SELECTED;
        if (mode == 1) return ALL;
        // Any other code gives null.
        return null;
    }

    public int getMode() {
        return mode;
    }

    RecreateMode(final int mode) {
        this.mode = mode;
    }
}
