/*
 * Modes for a rights change: add, remove, invert or copy.
 */
package ru.fentetec.platform.securityadmin;

public enum ChangeModeEnum {
    ADD,
    REMOVE,
    INVERSE,
    COPY
}
