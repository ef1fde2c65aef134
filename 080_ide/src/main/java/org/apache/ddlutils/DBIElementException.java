package org.apache.ddlutils;

/**
 * An error of one deployed element: the message and the name of the element (table, index,
 * constraint, action ...) it belongs to. The deployers collect these instead of throwing them.
 */
public class DBIElementException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String name;

    public DBIElementException(String message, String name) {
        super(message);
        this.name = name;
    }

    public DBIElementException(String message, Throwable cause) {
        super(cause != null && message.contains("%s") ? String.format(message, cause.getMessage()) : message, cause);
        this.name = "";
    }

    public String getName() {
        return name;
    }
}
