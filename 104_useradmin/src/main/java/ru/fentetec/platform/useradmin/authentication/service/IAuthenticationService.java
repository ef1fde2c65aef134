/*
 * Contract for logging users in and out, issuing a token string for an authentication, and
 * rebuilding user details from such a token.
 */
package ru.fentetec.platform.useradmin.authentication.service;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Авторизация user-admin.
 */
public interface IAuthenticationService {

	Authentication authenticate(Authentication authentication) throws AuthenticationException;

	void logout(Authentication authentication, String sessionId);

	String createToken(Authentication authentication);

	UserDetails getUserDetails(String token) throws AuthenticationException;
}
