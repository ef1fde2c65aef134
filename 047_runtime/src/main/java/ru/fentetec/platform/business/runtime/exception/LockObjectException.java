package ru.fentetec.platform.business.runtime.exception;

import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;

/**
 * A lock request for an object was refused; the message is the text the lock service returned.
 */
public class LockObjectException extends ApplicationErrorException {

    private static final long serialVersionUID = 1L;

    public LockObjectException(int errorCode, String message) {
        super(errorCode, message);
    }
}
