/*
 * Keeps the OAuth2 authorization request in a browser cookie, serialized through CookieService,
 * between the redirect to the provider and the callback. Saving writes the serialized request and,
 * when supplied, the frontend callback URI as two short-lived cookies. Loading and both remove
 * variants only deserialize the request cookie. Deleting the two cookies is left to
 * clearAuthorizationRequestCookie.
 */
package ru.fentetec.platform.useradmin.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.oauth2.client.web.AuthorizationRequestRepository;
import org.springframework.security.oauth2.core.endpoint.OAuth2AuthorizationRequest;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class HttpCookieOAuth2AuthorizationRequestRepository implements AuthorizationRequestRepository<OAuth2AuthorizationRequest> {
    public static final String OAUTH2_AUTHORIZATION_REQUEST_COOKIE_NAME = "oauth2_auth_request";
    public static final String REDIRECT_URI_PARAM_COOKIE_NAME = "frontend_callback_uri";
    /**
     * Both cookies expire 180 seconds after being set, which bounds the time the user has to
     * finish login at the provider.
     */
    private static final int COOKIE_EXPIRE_SECONDS = 180;

    private final CookieService cookieService;


    @Override
    public OAuth2AuthorizationRequest loadAuthorizationRequest(final HttpServletRequest request) {
        // Yields null when the cookie is absent, which Spring Security reads as no pending
        // authorization request.
        return cookieService.getCookie(request, OAUTH2_AUTHORIZATION_REQUEST_COOKIE_NAME)
            .map(cookie -> cookieService.<OAuth2AuthorizationRequest>deserialize(cookie, OAuth2AuthorizationRequest.class))
            .orElse(null);
    }

    @Override
    public void saveAuthorizationRequest(final OAuth2AuthorizationRequest authorizationRequest, final HttpServletRequest request, final HttpServletResponse response) {
        // A null request is the framework's signal to discard saved state, so both cookies are
        // deleted instead.
        if (authorizationRequest == null) {
            clearAuthorizationRequestCookie(request, response);
            return;
        }

        cookieService.addCookie(response, OAUTH2_AUTHORIZATION_REQUEST_COOKIE_NAME, cookieService.serialize(authorizationRequest), COOKIE_EXPIRE_SECONDS);
        // The callback URI is read from a request parameter with the same name as its cookie. A
        // blank or missing value writes no cookie.
        String redirectUriAfterLogin = request.getParameter(REDIRECT_URI_PARAM_COOKIE_NAME);
        if (StringUtils.isNotBlank(redirectUriAfterLogin)) {
            cookieService.addCookie(response, REDIRECT_URI_PARAM_COOKIE_NAME, redirectUriAfterLogin, COOKIE_EXPIRE_SECONDS);
        }
    }

    @Override
    public OAuth2AuthorizationRequest removeAuthorizationRequest(final HttpServletRequest request, final HttpServletResponse response) {
        // Reads without deleting; the cookies vanish only on expiry or through
        // clearAuthorizationRequestCookie.
        return loadAuthorizationRequest(request);
    }

    public OAuth2AuthorizationRequest removeAuthorizationRequest(final HttpServletRequest request) {
        return loadAuthorizationRequest(request);
    }

    public void clearAuthorizationRequestCookie(final HttpServletRequest request, final HttpServletResponse response) {
        cookieService.deleteCookie(request, response, OAUTH2_AUTHORIZATION_REQUEST_COOKIE_NAME);
        cookieService.deleteCookie(request, response, REDIRECT_URI_PARAM_COOKIE_NAME);
    }
}
