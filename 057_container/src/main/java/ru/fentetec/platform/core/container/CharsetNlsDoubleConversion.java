package ru.fentetec.platform.core.container;

import java.nio.charset.Charset;

/**
 * Database and clients use different charsets: the characters read from the database are the bytes
 * of client-charset text taken as database-charset text, and the other way round on writing.
 * Null stays null.
 */
public class CharsetNlsDoubleConversion extends NlsDoubleConversion {

    private final Charset dbCharset;

    private final Charset clientCharset;

    public CharsetNlsDoubleConversion(Charset dbCharset, Charset clientCharset) {
        this.dbCharset = dbCharset;
        this.clientCharset = clientCharset;
    }

    /**
     * Database value to client text.
     */
    @Override
    public String decode(String value) {
        return value == null ? null : new String(value.getBytes(dbCharset), clientCharset);
    }

    /**
     * Client text to database value.
     */
    @Override
    public String encode(String value) {
        return value == null ? null : new String(value.getBytes(clientCharset), dbCharset);
    }
}
