/*
 * Checks Oracle character set names and re-encodes text or bytes between Java charsets, wrapping
 * each UnsupportedEncodingException in a CoreRuntimeException. The two convert overloads are
 * independent; both return their input unchanged when the two charset names they compare are
 * equal.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.UnsupportedEncodingException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class CharsetUtils {

    public static final String ORA_CHARSET_NAME_AL32UTF8 = "AL32UTF8";
    public static final String ORA_CHARSET_NAME_AL16UTF16LE = "AL16UTF16LE";
    public static final String ORA_CHARSET_NAME_AL16UTF16 = "AL16UTF16";

    public static final String CHARSET_NAME_UTF16BE = "UTF-16BE";
    public static final String CHARSET_NAME_UTF16LE = "UTF-16LE";

    /**
     * True only for an exact, case-sensitive match with one of the three ORA_ constants; null or
     * any other spelling gives false.
     */
    public static boolean isUnsupportedTyOracleCharacterSet(String charsetName) {
        if (charsetName == null) return false;
        return contains(charsetName, ORA_CHARSET_NAME_AL32UTF8, ORA_CHARSET_NAME_AL16UTF16LE, ORA_CHARSET_NAME_AL16UTF16);
    }

    private static boolean contains(String value, String... set) {
        if (value == null) return false;
        if (set == null || set.length == 0) return false;
        for (String s : set) {
            if (value.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null source name throws NullPointerException here; equal source and target skip all four
     * steps and return the same text.
     */
    public static String convert(String text, String sourceCharaterSetName, String targetCharaterSetName, String resultCharaterSetName) {
        if (sourceCharaterSetName.equals(targetCharaterSetName)) {
            return text;
        }
        byte[] bytes;
        try {
            // The text is encoded in the result charset, decoded as the target charset, re-encoded
            // in the source charset, then decoded in the result charset.
            bytes = text.getBytes(resultCharaterSetName);
        } catch (UnsupportedEncodingException e) {
            throw new CoreRuntimeException(e);
        }
        String s;
        try {
            s = new String(bytes, targetCharaterSetName);
        } catch (UnsupportedEncodingException e) {
            throw new CoreRuntimeException(e);
        }

        try {
            bytes = s.getBytes(sourceCharaterSetName);
        } catch (UnsupportedEncodingException e) {
            throw new CoreRuntimeException(e);
        }

        try {
            return new String(bytes, resultCharaterSetName);
        } catch (UnsupportedEncodingException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * The target name comes before the source name, the reverse of the String overload.
     */
    public static byte[] convert(byte[] value, String targetCharaterSetName, String sourceCharaterSetName) {
        // With equal names the caller gets back the same array instance.
        if (targetCharaterSetName.equals(sourceCharaterSetName)) {
            return value;
        }
        String s;
        try {
            s = new String(value, sourceCharaterSetName);
        } catch (UnsupportedEncodingException e) {
            throw new CoreRuntimeException(e);
        }
        try {
            return s.getBytes(targetCharaterSetName);
        } catch (UnsupportedEncodingException e) {
            throw new CoreRuntimeException(e);
        }
    }

}
