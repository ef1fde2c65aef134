/*
 * Handles a failed OAuth2 login by redirecting to the front-end address stored in the redirect-URI
 * cookie, or to the context's /login page, with the failure message added as an error query
 * parameter. Both OAuth2 cookies are deleted first so the next attempt starts clean.
 */
package ru.fentetec.platform.useradmin.authentication;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Неудачный вход через OAuth2: возврат на адрес интерфейса с параметром error.
 */
public class OAuth2AuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    private final CookieService cookieService;

    public OAuth2AuthenticationFailureHandler(CookieService cookieService) {
        this.cookieService = cookieService;
    }

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException exception) throws IOException {
        // Example: with no cookie, a context path of /ua and the message "Bad credentials", the
        // target becomes /ua/login, and after the next step /ua/login?error=Bad%20credentials.
        String targetUrl = cookieService.getCookie(request, HttpCookieOAuth2AuthorizationRequestRepository.REDIRECT_URI_PARAM_COOKIE_NAME)
                .map(Cookie::getValue)
                .orElse(request.getContextPath() + "/login");
        // encode() percent-encodes the message, so spaces and '&' in it cannot break the query
        // string.
        targetUrl = UriComponentsBuilder.fromUriString(targetUrl)
                .queryParam("error", exception.getLocalizedMessage())
                .build().encode().toUriString();
        // The deletions go onto the response before sendRedirect commits it; after the redirect no
        // headers could be added.
        cookieService.deleteCookie(request, response, HttpCookieOAuth2AuthorizationRequestRepository.OAUTH2_AUTHORIZATION_REQUEST_COOKIE_NAME);
        cookieService.deleteCookie(request, response, HttpCookieOAuth2AuthorizationRequestRepository.REDIRECT_URI_PARAM_COOKIE_NAME);
        getRedirectStrategy().sendRedirect(request, response, targetUrl);
    }
}
