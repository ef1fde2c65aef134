/*
 * An element error for a constraint, carrying its message and name.
 */
package org.apache.ddlutils;

public class DBIConstraintException extends DBIElementException {

    private static final long serialVersionUID = 1L;

    public DBIConstraintException(String message, String name) {
        super(message, name);
    }
}
