package ru.fentetec.platform.crpwd.util;

/**
 * Base64 of binary values (passwords, LOB and BLOB columns, encoded data).
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Line breaks and other whitespace of the text are skipped.
     */
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
