/*
 * Authorizes REST API requests from a JWT taken from the Authorization header or from an
 * authentication cookie. For each filtered request it resolves user details from the token,
 * optionally checks that the session still holds tokens for that user, refreshes the OAuth2 token,
 * reissues an expired token through the "update-token" header and stores the authentication in the
 * security context. It then validates the loaded user info and applies a per-user session timeout.
 * Any authentication, token-refresh or JWT failure yields 403, an optional JSON error body and a
 * logout of the current session; a locked account yields 401, and either outcome stops the filter
 * chain.
 */
package ru.fentetec.platform.useradmin.authentication.filter;

import com.google.common.base.Strings;

import io.jsonwebtoken.JwtException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

import ru.fentetec.platform.useradmin.authentication.CookieService;
import ru.fentetec.platform.useradmin.authentication.RefreshOAuth2TokenException;
import ru.fentetec.platform.useradmin.authentication.RefreshOAuth2TokenService;
import ru.fentetec.platform.useradmin.authentication.UseradminAuthenticationToken;
import ru.fentetec.platform.useradmin.authentication.configuration.SecurityConfigurationProperties;
import ru.fentetec.platform.useradmin.authentication.service.IAuthenticationService;
import ru.fentetec.platform.useradmin.authentication.service.TokenUsernameExtractor;
import ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval.CompositeSessionTimeoutInterval;
import ru.fentetec.platform.useradmin.authentication.userdetails.IUserInfo;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoLoader;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoValidator;
import ru.fentetec.platform.useradmin.authentication.userdetails.UseradminUserDetails;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;

@RequiredArgsConstructor
public class TokenAuthorizationRequestFilter extends OncePerRequestFilter {
    private static final Logger log = LoggerFactory.getLogger(TokenAuthorizationRequestFilter.class);

    private final IAuthenticationService authenticationService;
    private final RefreshOAuth2TokenService refreshOAuth2TokenService;
    private final UserInfoLoader userInfoLoader;
    private final UserInfoValidator userInfoValidator;
    private final SecurityConfigurationProperties securityConfigurationProperties;
    private final OrmConfigurationProperties ormConfigurationProperties;

    /**
     * These two are set by field injection rather than through the generated constructor, so they
     * are populated only when Spring processes this instance.
     */
    @Autowired
    private CompositeSessionTimeoutInterval compositeSessionTimeoutInterval;
    @Autowired
    private CookieService cookieService;

    /**
     * Failures are handled in one place: the body is written only for the exception kinds
     * getErrorResponse recognizes, the status is always 403, and the session is logged out so it
     * cannot be reused.
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        try {
            doFilter(request, response);
        } catch (AuthenticationException | RefreshOAuth2TokenException | JwtException e) {
            ErrorResponse errorResponse = getErrorResponse(e);
            if (errorResponse != null) {
                response.getWriter().write(errorResponse.toJson());
            }
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            log.error(e.getMessage(), e);
            authenticationService.logout(null, RequestContextHolder.currentRequestAttributes().getSessionId());
            return;
        }
        // doFilter signals a locked account only through a 401 status, so this check is what keeps
        // such a request from reaching the rest of the chain.
        if (response.getStatus() == HttpServletResponse.SC_UNAUTHORIZED) {
            return;
        }
        filterChain.doFilter(request, response);
    }

    /**
     * BadCredentialsException is reported with its own message, token-refresh and JWT failures get
     * fixed messages, and any other AuthenticationException, such as the one thrown for a missing
     * token, gets no body at all.
     */
    private ErrorResponse getErrorResponse(Exception e) {
        if (e instanceof BadCredentialsException) {
            return new ErrorResponse(e);
        }
        if (e instanceof RefreshOAuth2TokenException) {
            return new ErrorResponse("Ошибка обновления JWT-токена");
        }
        if (e instanceof JwtException) {
            return new ErrorResponse("Невалидный JWT-токен");
        }
        return null;
    }

    /**
     * Order matters: the security context is set inside initContext before the user info is
     * validated and before the account lock and session timeout are checked.
     */
    private void doFilter(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException, RefreshOAuth2TokenException, JwtException {
        String token = getToken(request);
        Authentication authentication = initContext(token, response);
        Object principal = authentication.getPrincipal();
        // User info is reloaded by username and checked by the validator, so a failure there
        // surfaces as one of the caught exceptions and a 403.
        if (authentication instanceof UseradminAuthenticationToken) {
            IUserInfo userInfo = getUserInfo(authentication);
            userInfoValidator.validate(userInfo);
        }
        if (principal instanceof User) {
            User user = (User) principal;
            // A locked account is rejected with 401, and the session timeout is then never
            // applied.
            if (!user.isAccountNonLocked()) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            // The timeout, in seconds, is applied to the HTTP session and also sent back in the
            // Max-Inactive-Time header so the client knows the same value.
            int sessionTimeoutIntervalSeconds = compositeSessionTimeoutInterval.getInterval(user);
            HttpSession session = request.getSession();
            session.setMaxInactiveInterval(sessionTimeoutIntervalSeconds);
            response.setHeader("Max-Inactive-Time", String.valueOf(sessionTimeoutIntervalSeconds));
        }
    }

    @Override
    protected boolean shouldNotFilter(final HttpServletRequest request) throws ServletException {
        final String contextPath = request.getContextPath();
        final String uri = request.getRequestURI().toLowerCase();
        if (uri.startsWith(contextPath + "/rest/api/v1/auth/details")) {
            return false;
        }
        if (uri.startsWith(contextPath + "/rest/api/v1/application") ||
                ((uri.startsWith(contextPath + "/rest/api/v1/auth") && !uri.contains("/logout")) ||
                        uri.startsWith(contextPath + "/rest/api/v1/license") ||
                        uri.startsWith(contextPath + "/rest/api/v1/users/list4license")) ||
                !uri.startsWith(contextPath + "/rest/api/v1")) {
            return true;
        }
        return false;
    }

    /**
     * When both OS user and OS domain are non-null, the username used for lookup is built from
     * them by TokenUsernameExtractor; otherwise the plain username is used.
     */
    private String getUsername(UseradminUserDetails details) {
        String osUser = details.getOsUser();
        String osDomain = details.getOsDomain();
        if (osUser != null && osDomain != null) {
            return TokenUsernameExtractor.getUsername(osUser, osDomain, null);
        }
        return details.getUsername();
    }

    private IUserInfo getUserInfo(Authentication authentication) {
        UseradminUserDetails details = (UseradminUserDetails) authentication.getPrincipal();
        String username = getUsername(details);
        return userInfoLoader.getUserInfo(username);
    }

    /**
     * The Authorization header takes precedence over the cookie. A header must start with "Bearer
     * ", and the first 7 characters are cut off, so "Bearer abc" yields "abc"; any other header
     * value raises JwtException. With no header, a missing or empty cookie raises
     * AuthenticationServiceException, which produces 403 with no body.
     */
    private String getToken(HttpServletRequest request) {
        String authorizationTokenHeader = request.getHeader(HttpHeaders.AUTHORIZATION);
        if (Strings.isNullOrEmpty(authorizationTokenHeader)) {
            String token = cookieService.getCookie(request, cookieService.getAuthenticatedTokenName())
                    .map(Cookie::getValue)
                    .orElse(null);
            if (Strings.isNullOrEmpty(token)) {
                throw new AuthenticationServiceException("Unathorized user");
            }
            return token;
        } else {
            if (!authorizationTokenHeader.startsWith("Bearer ")) {
                throw new JwtException("Unathorized user");
            }
            return authorizationTokenHeader.substring(7);
        }
    }

    /**
     * The session check runs only when needToCheckTokenSessions allows it: a user whose tokens are
     * not tied to this session is rejected before any refresh takes place.
     */
    private Authentication initContext(String token, HttpServletResponse response) throws AuthenticationException, RefreshOAuth2TokenException, JwtException {
        if (Strings.isNullOrEmpty(token)) return null;
        UserDetails userDetails = authenticationService.getUserDetails(token);
        UseradminAuthenticationToken authentication = new UseradminAuthenticationToken(userDetails);
        String userSessionId = RequestContextHolder.currentRequestAttributes().getSessionId();
        if (needToCheckTokenSessions() && !refreshOAuth2TokenService.haveSessionWithTokensForUser(userDetails.getUsername(),
                userSessionId)) {
            throw new AuthenticationServiceException("Попытка входа под авторизованным пользователем");
        }
        // The OAuth2 refresh happens on every authorized request, before the expiry check below.
        refreshOAuth2TokenService.refreshToken(userDetails.getUsername(), userSessionId);
        // If the credentials have expired, a new token is issued from the current authentication,
        // the user details are re-read from that new token, and the token is sent to the client in
        // the "update-token" header for later requests.
        if (!userDetails.isCredentialsNonExpired()) {
            String newToken = authenticationService.createToken(authentication);
            userDetails = authenticationService.getUserDetails(newToken);
            authentication = new UseradminAuthenticationToken(userDetails);
            response.setHeader("update-token", newToken);
        }
        // The context receives the final authentication, which is the reissued one when the token
        // was renewed.
        SecurityContextHolder.getContext().setAuthentication(authentication);
        return authentication;
    }

    /**
     * The per-session token check applies only with a DBI database combined with OAUTH2 or ANY
     * authorization; every other combination skips it.
     */
    private boolean needToCheckTokenSessions() {
        SecurityConfigurationProperties.AuthorizationType authorizationType = securityConfigurationProperties.getAuthorization();
        OrmConfigurationProperties.DatabaseType database = ormConfigurationProperties.getDatabase();
        return database == OrmConfigurationProperties.DatabaseType.DBI
                && (authorizationType == SecurityConfigurationProperties.AuthorizationType.OAUTH2
                || authorizationType == SecurityConfigurationProperties.AuthorizationType.ANY);
    }
}
