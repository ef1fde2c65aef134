/*
 * An element error for indexes, carrying the message and element name.
 */
package org.apache.ddlutils;

public class DBIIndexesException extends DBIElementException {

    private static final long serialVersionUID = 1L;

    public DBIIndexesException(String message, String name) {
        super(message, name);
    }
}
