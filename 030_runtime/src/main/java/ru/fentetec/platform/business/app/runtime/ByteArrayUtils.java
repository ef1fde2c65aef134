package ru.fentetec.platform.business.app.runtime;

/**
 * Byte array helpers of the RAW functions.
 */
public class ByteArrayUtils {

    /**
     * UTL_RAW.COMPARE: 0 when both arrays are equal, else the 1-based position of the first byte
     * that differs; the shorter array is padded with zero bytes. A null array counts as empty.
     */
    public static int utlRawCompare(byte[] r1, byte[] r2) {
        byte[] a = r1 == null ? new byte[0] : r1;
        byte[] b = r2 == null ? new byte[0] : r2;
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            byte x = i < a.length ? a[i] : 0;
            byte y = i < b.length ? b[i] : 0;
            if (x != y) {
                return i + 1;
            }
        }
        return 0;
    }
}
