/*
 * A login failure that carries both a message and, through initCause, the underlying exception,
 * because LoginException has no constructor that takes a cause.
 */
package ru.fentetec.platform.jaas.ldap;

import javax.security.auth.login.LoginException;

/**
 * Исключение на невалидный логин.
 *
 */
public class LDAPLoginException extends LoginException{

	private static final long serialVersionUID = 1L;

    public LDAPLoginException(String message, Throwable cause){
        super(message);
        initCause(cause);
    }
    

}
