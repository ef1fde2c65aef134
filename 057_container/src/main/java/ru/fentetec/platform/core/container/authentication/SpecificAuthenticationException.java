package ru.fentetec.platform.core.container.authentication;

/**
 * Marker thrown by an authenticator whose failure carries a specific exception (an expired
 * password, an NTLM challenge); the caller reads it with the authenticator's getSpecificException.
 */
public class SpecificAuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

}
