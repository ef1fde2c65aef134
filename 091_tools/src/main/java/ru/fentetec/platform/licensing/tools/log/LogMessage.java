/*
 * Immutable record of one log entry that Log.write formats: its text, an optional throwable, its
 * level and its creation time in epoch milliseconds. Shorter constructors fill in the rest: INFO
 * when no exception is given, ERROR when one is, and the current time unless a time is passed.
 */
package ru.fentetec.platform.licensing.tools.log;

import org.apache.log4j.Level;

public class LogMessage {

    private final String message;

    private final Throwable exception;

    private final Level level;

    private final long time;

    /**
     * The explicit time lets an entry keep a timestamp taken before the object was built.
     */
    public LogMessage(String message, Throwable exception, Level level, long time) {
        this.message = message;
        this.exception = exception;
        this.level = level;
        this.time = time;
    }

    public LogMessage(String message, Throwable exception, Level level) {
        this.message = message;
        this.exception = exception;
        this.level = level;
        this.time = System.currentTimeMillis();
    }

    public LogMessage(String message, Throwable exception) {
        this.message = message;
        this.exception = exception;
        this.level = Level.ERROR;
        this.time = System.currentTimeMillis();
    }

    public LogMessage(String message, Level level) {
        this.message = message;
        this.exception = null;
        this.level = level;
        this.time = System.currentTimeMillis();
    }

    public LogMessage(String message) {
        this.message = message;
        this.exception = null;
        this.level = Level.INFO;
        this.time = System.currentTimeMillis();
    }

    /**
     * The text is the exception's own message, which may be null; a null exception throws here.
     */
    public LogMessage(Throwable exception) {
        this.message = exception.getMessage();
        this.exception = exception;
        this.level = Level.ERROR;
        this.time = System.currentTimeMillis();
    }

    public String getMessage() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * A null level makes Log.write throw when it calls toInt on it.
     */
    public Level getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }
    
}
