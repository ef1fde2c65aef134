/*
 * Signals that FilesManager.lockFile ran out of lock attempts; its -5 argument matches
 * FilesManager.ERROR_TIMEOUT.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class TimeOutException extends CoreRuntimeException{
	
 	private static final long serialVersionUID = 1L;

    public TimeOutException()
    {
        super("TimeOutException", -5, "Time Out"); //$NON-NLS-1$
    }
}
