/*
 * Defines the JobRunner error, which always reports the key "jobrunner.start" and code -20999 to
 * its parent.
 */
package ru.fentetec.platform.job.exception;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * Общее +исключение JobRunner, код ошибки : "-20999".
 */
public class JobRunnerException extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;
    
    /**
     * Keeps the underlying cause; the other constructor carries only the message.
     */
    public JobRunnerException(String message, Throwable e) {
        super("jobrunner.start", -20999, message, e);
    }

    public JobRunnerException(String message) {
        super("jobrunner.start", -20999, message);
    }
}
