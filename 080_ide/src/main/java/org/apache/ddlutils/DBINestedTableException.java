/*
 * An element error for a nested table, carrying its message and name.
 */
package org.apache.ddlutils;

public class DBINestedTableException extends DBIElementException {

    private static final long serialVersionUID = 1L;

    public DBINestedTableException(String message, String name) {
        super(message, name);
    }
}
