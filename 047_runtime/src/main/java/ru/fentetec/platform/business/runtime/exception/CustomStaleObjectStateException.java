package ru.fentetec.platform.business.runtime.exception;

import org.hibernate.StaleObjectStateException;

/**
 * Stale-state failure for a business object named by its class id rather than its entity name.
 */
public class CustomStaleObjectStateException extends StaleObjectStateException {

    private static final long serialVersionUID = 1L;

    public CustomStaleObjectStateException(String classId, String id, Throwable cause) {
        super(classId, id);
        initCause(cause);
    }
}
