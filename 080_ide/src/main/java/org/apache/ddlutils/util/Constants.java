/*
 * Holds the platform's line separator, read once when the class loads.
 */
package org.apache.ddlutils.util;

public final class Constants {

    public static final String LINE_SEPARATOR = System.lineSeparator();

    private Constants() {
    }
}
