/*
 * Holds fixed size limits for large objects: overall size, buffer size, chunk size and chunk
 * count.
 */
package ru.fentetec.platform.core.runtime.type;

public class LobRestrictions {
    public final static Number MAX_SIZE = new Number("18446744073709551615");
    public final static int MAX_BUF_SIZE = 32767;
    public final static long CHUNK_SIZE = 8132;
    public final static long CHUNK_COUNT = 4294967295L;
}
