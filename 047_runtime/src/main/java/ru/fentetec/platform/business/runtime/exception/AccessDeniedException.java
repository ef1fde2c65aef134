package ru.fentetec.platform.business.runtime.exception;

/**
 * A file path lies outside the directories the user may access. Checked, so the file helpers
 * declare it and their callers answer with an access error.
 */
public class AccessDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException() {
        super("Access denied");
    }
}
