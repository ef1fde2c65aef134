package ru.fentetec.platform.licensing.tools;

/**
 * An error of the tools: its code (the exit status of the command line), its text and the
 * exception that caused it, if any.
 */
public class Error {

    private final int code;
    private final String text;
    private final Throwable exception;

    public Error(int code, String text) {
        this.code = code;
        this.text = text;
        this.exception = null;
    }

    public Error(int code, Throwable exception) {
        this.code = code;
        this.text = exception.getMessage() != null ? exception.getMessage() : exception.toString();
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return code + " : " + text;
    }
}
