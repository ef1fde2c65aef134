/*
 * LoginException that keeps the original failure as its cause, set through initCause because
 * LoginException takes only a message.
 */
package ru.fentetec.platform.jaas.oracle;

public class OracleLoginException extends javax.security.auth.login.LoginException {

    private static final long serialVersionUID = 1L;

    public OracleLoginException(String message, Throwable cause) {
        super(message);
        this.initCause(cause);
    }

}
