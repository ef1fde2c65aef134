/*
 * Provides a base for authentication strategies that read the Authorization header. authenticate
 * checks that the header names this strategy's type and carries credentials, then hands the
 * credential text to the subclass's doAuthenticate. It turns an AssertionError into a 401 and an
 * expired password into a 403.
 */
package ru.fentetec.platform.web.ui.rest.security;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;

import com.google.common.base.Strings;

import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ForbiddenException;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;

/**
 * Bases of the authentication strategies.
 */
public abstract class AbstractAuthentication implements IAuthentication {

	/**
	 * Takes the credentials from the Authorization header "TYPE credentials" of its own type and
	 * hands them to doAuthenticate. Missing or rejected credentials answer 401 with the type in
	 * WWW-Authenticate.
	 */
	public abstract static class AuthorizationHeaderAuthentication extends AbstractAuthentication {
		/**
		 * The scheme word expected before the credentials; it is compared ignoring case and is
		 * echoed in each 401 that this class throws.
		 */
		private final String authorizationHeaderType;

		protected AuthorizationHeaderAuthentication(String authorizationHeaderType) {
			this.authorizationHeaderType = authorizationHeaderType;
		}

		protected abstract void doAuthenticate(String authenticationString, HttpServletRequest httpRequest)
				throws CoreRuntimeException, PasswordExpiredException;

		/**
		 * An expired password answers 403.
		 */
		@Override
		public void authenticate(HttpServletRequest request) throws CoreRuntimeException {
			String header = request.getHeader(HttpHeaders.AUTHORIZATION);
			if (Strings.isNullOrEmpty(header)) {
				throw new UnauthorizedException(Messages.getString("AUTHENTICATION_EMPTY_CREDENTIALS"), authorizationHeaderType);
			}
			// Splits only at the first run of whitespace after trimming, so " Basic  abc def "
			// yields ["Basic", "abc def"].
			String[] parts = header.trim().split("\\s+", 2);
			// The scheme is checked first, so a header holding only "Basic" fails here on the
			// length test, and index 1 is never read.
			if (!authorizationHeaderType.equalsIgnoreCase(parts[0]) || parts.length < 2 || parts[1].isEmpty()) {
				throw new UnauthorizedException(Messages.getString("AUTHENTICATION_INCORRECT_CREDENTIALS"), authorizationHeaderType);
			}
			try {
				doAuthenticate(parts[1], request);
			} catch (AssertionError e) {
				// Subclasses signal rejected credentials by failing an assertion, and its message
				// becomes the 401 text.
				throw new UnauthorizedException(e.getMessage(), authorizationHeaderType);
			} catch (PasswordExpiredException e) {
				throw new ForbiddenException(e);
			}
		}
	}
}
