package ru.fentetec.platform.web.util;

/**
 * Base64 of the Web API's binary values (OLE, files, LOBs, reports).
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
