/*
 * Answers unauthenticated requests with 403 Forbidden and writes the authentication exception's
 * message, Base64-encoded, as the response body.
 */
package ru.fentetec.platform.useradmin.authentication;

import com.google.common.base.Strings;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.util.codec.binary.Base64;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class MessageAuthenticationEntryPoint implements AuthenticationEntryPoint {

    @Override
    public void commence(final HttpServletRequest request, final HttpServletResponse response, final AuthenticationException authException)
        throws IOException, ServletException {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        // getBytes uses the platform default charset. A null message becomes an empty body, since
        // empty input encodes to an empty string.
        String message = Base64.encodeBase64String(Strings.nullToEmpty(authException.getMessage()).getBytes());
        response.getOutputStream().print(message);
    }
}
