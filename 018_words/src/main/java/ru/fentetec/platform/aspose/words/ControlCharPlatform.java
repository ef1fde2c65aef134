/*
 * Re-exposes Aspose.Words control-character strings and a plain space character as constants.
 */
package ru.fentetec.platform.aspose.words;

import com.aspose.words.ControlChar;

public class ControlCharPlatform {

    public static final String CR_LF = ControlChar.CR_LF;
    public static final String CR = ControlChar.CR;
    public static final String LF = ControlChar.LF;
    /**
     * Unlike the other constants, this is a char, not a String.
     */
    public static final char SPACE_CHAR = ' ';
    public static final String NON_BREAKING_SPACE = ControlChar.NON_BREAKING_SPACE;
}
