package ru.fentetec.platform.business.runtime.exception;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * An object could not be locked. The message names the class and the id; the cause is the
 * database or session failure.
 */
public class LockException extends CoreRuntimeException {

    private static final long serialVersionUID = 1L;

    private final String message;

    /**
     * The error code is taken over from the cause when it is a CoreRuntimeException.
     */
    public LockException(String classId, String id, Throwable cause) {
        super(cause);
        this.message = "Object " + id + " of class " + classId + " is locked";
    }

    @Override
    public String getMessage() {
        return message;
    }
}
