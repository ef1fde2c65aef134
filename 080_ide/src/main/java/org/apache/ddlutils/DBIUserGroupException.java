/*
 * An element error for a user group, carrying its message and name.
 */
package org.apache.ddlutils;

public class DBIUserGroupException extends DBIElementException {

    private static final long serialVersionUID = 1L;

    public DBIUserGroupException(String message, String name) {
        super(message, name);
    }
}
