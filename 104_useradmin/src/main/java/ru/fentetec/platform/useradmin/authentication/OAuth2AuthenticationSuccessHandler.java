/*
 * Completes an OAuth2 login. The provider-authenticated principal is checked by the authentication
 * service, which then issues the program's own JWT. That token goes into an HttpOnly cookie that
 * lives only for the browser session. The user is then redirected to the address saved in the
 * redirect-URI cookie, or to the context root. The order matters: the target is read from the
 * cookie before the authorization-request cookies are cleared, and both the cookie and the
 * clearing happen before the redirect commits the response.
 */
package ru.fentetec.platform.useradmin.authentication;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;

import ru.fentetec.platform.useradmin.authentication.service.IAuthenticationService;

/**
 * После входа через OAuth2 проверяет пользователя в программе, кладёт выданный ей JWT в cookie и
 * возвращает на адрес интерфейса из cookie frontend_callback_uri (или на корень).
 */
public class OAuth2AuthenticationSuccessHandler extends SimpleUrlAuthenticationSuccessHandler {

    /**
     * Negative max age: the browser keeps the token cookie only until it closes and never writes
     * it to disk.
     */
    private static final int TOKEN_COOKIE_EXPIRE_SECONDS = -1;

    private final HttpCookieOAuth2AuthorizationRequestRepository authorizationRequestRepository;
    private final IAuthenticationService authenticationService;
    private final CookieService cookieService;

    public OAuth2AuthenticationSuccessHandler(HttpCookieOAuth2AuthorizationRequestRepository authorizationRequestRepository,
            IAuthenticationService authenticationService, CookieService cookieService) {
        this.authorizationRequestRepository = authorizationRequestRepository;
        this.authenticationService = authenticationService;
        this.cookieService = cookieService;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
            Authentication authentication) throws IOException {
        // If authenticate throws, the method stops here, so no token cookie is written and no
        // redirect is sent.
        Authentication result = authenticationService.authenticate(authentication);
        String token = authenticationService.createToken(result);
        cookieService.addCookie(response, cookieService.getAuthenticatedTokenName(), token, TOKEN_COOKIE_EXPIRE_SECONDS);
        String targetUrl = cookieService.getCookie(request, HttpCookieOAuth2AuthorizationRequestRepository.REDIRECT_URI_PARAM_COOKIE_NAME)
                .map(Cookie::getValue)
                .orElse(request.getContextPath() + "/");
        // Removes a login error that an earlier failed attempt left in the HTTP session, so it is
        // not shown after this success.
        clearAuthenticationAttributes(request);
        authorizationRequestRepository.clearAuthorizationRequestCookie(request, response);
        getRedirectStrategy().sendRedirect(request, response, targetUrl);
    }
}
