/*
 * An element error for a view, carrying its message and name.
 */
package org.apache.ddlutils;

public class DBIViewException extends DBIElementException {

    private static final long serialVersionUID = 1L;

    public DBIViewException(String message, String name) {
        super(message, name);
    }
}
