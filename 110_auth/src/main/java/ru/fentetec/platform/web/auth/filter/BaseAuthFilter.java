/*
 * Shared authentication flow for servlet filters. init fills annotated public fields from the
 * filter's init parameters. doFilter keeps per-filter session state, namely the authenticated
 * Subject and a failed-attempt counter, both scoped by the filter name. It calls the subclass hook
 * doFilterInternal until a Subject is obtained, and routes each outcome to the abstract
 * initialize, challenge, unauthorized or cancel hooks. A resolved platform User is held under one
 * session key, so all filters in a session must agree on a single user. Helpers keep each filter's
 * last username in a shared Base64 JSON cookie.
 */
package ru.fentetec.platform.web.auth.filter;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.authentication.SpecificAuthenticationException;
import ru.fentetec.platform.core.container.authentication.SubjectAuthenticator;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;
import ru.fentetec.platform.web.auth.l10n.Messages;

public abstract class BaseAuthFilter implements Filter {

    private static final ILogger LOGGER = Logger.getLogger(BaseAuthFilter.class);

    private static final String LAST_USERNAME = "last_username";

    private static final String SUBJECT_CONTEXT = "subject";
    private static final String AUTHENTICATION_COUNTER_CONTEXT = "authenticationCounter";

    private static final String RESET_PARAM = "reset";

    /**
     * Once three attempts have failed in a session, doFilter answers with fail instead of trying
     * again.
     */
    private static final int ATTEMPT_MAX_COUNT = 3;

    private static final String AUTH_FILTER_CONTEXT = "authFilterContext";
    public static final  String MAIN_JSP_FRAGMENT   = "main_jsp_fragment";

    // константы, определяющие значения, отображаемые на возможные jsp-блоки
    public static final String ERROR = "ERROR";
    public static final String HINT = "HINT";
    public static final String TITLE = "TITLE";
    public static final String HEADER = "HEADER";

    /**
     * Turns on or off the check that the Subject maps to a platform User. It is set by the
     * "check-subject" init parameter.
     */
    @AuthFilterParameter(name = "check-subject", required = false)
    public Boolean checkSubject = true;

    /**
     * Filter name from FilterConfig. It scopes this filter's session attributes and its entry in
     * the username cookie.
     */
    protected String name;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        name = filterConfig.getFilterName();

        // getFields returns public fields, inherited ones included, so subclass parameters such as
        // leeway are filled here too.
        Field[] fields = getClass().getFields();
        for (Field f : fields) {

            // определить значение параметра из параметров инициализации фильтра и инициализировать поле
            AuthFilterParameter moduleParameter = f.getAnnotation(AuthFilterParameter.class);
            if (moduleParameter != null) {
                String initParameter = filterConfig.getInitParameter(moduleParameter.name());
                // A required parameter that is absent stops initialization with
                // IllegalArgumentException. An optional one that is absent keeps the field's
                // default.
                if (moduleParameter.required() && initParameter == null) {
                    throw new IllegalArgumentException(moduleParameter.name() + " must be defined");
                }

                if (initParameter != null) {
                    try {
                        // The value is converted through the field type's String constructor. For
                        // example, check-subject="false" gives new Boolean("false"). A type
                        // without such a constructor fails with ServletException.
                        Constructor<?> declaredConstructor = f.getType().getDeclaredConstructor(new Class<?>[] {String.class});
                        Object newInstance = declaredConstructor.newInstance(new Object[] {initParameter});
                        f.set(this, newInstance);

                    } catch (NoSuchMethodException | SecurityException | InstantiationException |
                            IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        throw new ServletException(e);
                    }
                }
            }
        }
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpServletResponse res = (HttpServletResponse) servletResponse;

        // The hint is the identification message formatted with this filter's name.
        req.setAttribute(HINT, String.format(Messages.identification_type(req), name));
        AtomicInteger authenticationCounter = getAuthenticationCounter();

        // The counter is created on the first request of a session and stored, so later changes to
        // the same object persist.
        if (authenticationCounter == null) {
            authenticationCounter = new AtomicInteger(0);
            setAuthenticationCounter(authenticationCounter);
        }

        // Example: three AuthenticateExceptions raise the counter to 3, and every later request
        // gets fail's 401 without reaching the chain. In this class only a successful
        // authentication sets it back to 0.
        if (authenticationCounter.get() >= ATTEMPT_MAX_COUNT) {
            fail(req, res);
            return;
        }

        // A reset parameter logs the user out and redirects to the same URL. getRequestURL omits
        // the query string, so the redirect does not carry reset again.
        if (req.getParameter(RESET_PARAM) != null) {
            reset(req, res);
            res.sendRedirect(req.getRequestURL().toString());
            return;
        }

        // Authentication runs only while no Subject is stored for this filter, except for the NTLM
        // filter, which repeats it on every request.
        if (getFilterSubject(req) == null || this instanceof JaasBasedNtlmProtocolFilter) { // NTLM filter authenticates on every request
            try {
                authenticate(req, res);

                // Attributes such as HINT and ERROR are removed before passing on, so code further
                // down the chain does not see this filter's page values.
                cleanRequestAttributes(req);
                authenticationCounter.set(0); // reset failed attempts counter
                chain.doFilter(servletRequest, servletResponse);

            } catch (InitAuthException e) {
                // InitAuthException leads to the initial page and ChallengeException to a further
                // step. Neither counts as a failed attempt.
                initialize(req, res);
            } catch (ChallengeException e) {
                challenge(req, res);
            } catch (AuthenticateException e) {
                LOGGER.error(Messages.error_authentication_failed(req), e);
                // Only authentication failures count toward the attempt limit. Their message is
                // exposed as ERROR for the page.
                authenticationCounter.incrementAndGet();

                req.setAttribute(ERROR, e.getMessage());
                unauthorized(req, res);
            }
        } else {
            chain.doFilter(servletRequest, servletResponse);
        }
    }

    protected void authenticate(HttpServletRequest req, HttpServletResponse res)
            throws IOException, InitAuthException, AuthenticateException, ChallengeException {
        // The Subject is stored only after the optional User check passes, so a rejected Subject
        // is tried again on the next request.
        Subject subject = doFilterInternal(req, res);

        if (checkSubject) {
            checkSubject(req, res, subject);
        }

        setFilterSubject(req, subject);
    }

    /**
     * Очищает атрибуты запроса
     */
    private void cleanRequestAttributes(HttpServletRequest request) {
        // Removes every request attribute, not just the ones this filter set.
        Enumeration<String> attributeNames = request.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            request.removeAttribute(attributeNames.nextElement());
        }
    }

    protected abstract Subject doFilterInternal(HttpServletRequest request, HttpServletResponse response) 
            throws IOException, InitAuthException, AuthenticateException, ChallengeException;

    /**
     * Перенаправление на страницу для первоначальной аутентификации
     */
    protected abstract void initialize(HttpServletRequest request, HttpServletResponse response) throws IOException;

    /**
     * Перенаправление на страницу для даальнейшей аутентификации
     */
    protected abstract void challenge(HttpServletRequest request, HttpServletResponse response) throws IOException;

    /**
     * Перенаправление на страницу в случае несанкционированного доступа
     * (в ответ на неуспешную аутентификацию)
     */
    protected abstract void unauthorized(HttpServletRequest request, HttpServletResponse response) throws IOException;

    /**
     * Перенаправление на страницу отмены логина
     */
    protected abstract void cancel(HttpServletRequest request, HttpServletResponse response) throws IOException;

    /**
     * Проверка существования пользователя
     */
    private void checkSubject(HttpServletRequest request, HttpServletResponse response, Subject subject)
            throws AuthenticateException {
        // Any error from SubjectAuthenticator, including runtime exceptions, becomes an
        // AuthenticateException and so counts as a failed attempt.
        SubjectAuthenticator authenticator = new SubjectAuthenticator(subject);
        User user;

        try {
            user = authenticator.authenticate();
        } catch (LoginException | SpecificAuthenticationException | RuntimeException e) {
            throw new AuthenticateException(e);
        }


        if (user == null) {
            // Only the first principal's name goes into the message. It stays empty when there is
            // no principal or that principal's name is null.
            String principalUsername = "";

            Iterator<Principal> iterator = subject.getPrincipals().iterator();
            if (iterator.hasNext() && principalUsername.isEmpty()) {
                Principal p = iterator.next();
                if (p.getName() != null) {
                    principalUsername = p.getName();
                }
            }

            throw new AuthenticateException(String.format(Messages.error_user_not_found(request), principalUsername));
        } else {
            // The User is shared by all filters under one session key. The first success stores
            // it, and a different User from any filter is rejected as a conflict.
            Object sessionUser = SessionContext.get().getSessionAttribute(User.class,
                    "core.web.auth.user");
            if (sessionUser == null) {
                SessionContext.get().setSessionAttribute("core.web.auth.user", user);
            } else if (!sessionUser.equals(user)) {
                throw new AuthenticateException(Messages.error_conflicted_users(request));
            }
        }
    }

    private void reset(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // i.e. user is logged out
        SessionContext.get().setSessionAttribute("core.web.auth.user", null);

        // Removes every session attribute whose name ends in "." plus SUBJECT_CONTEXT, not only
        // this filter's. Attempt counters are left as they are.
        Enumeration<String> attributeNames = request.getSession().getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String attributeName = attributeNames.nextElement();
            if (attributeName.endsWith("." + SUBJECT_CONTEXT)) {
                request.getSession().removeAttribute(attributeName);
            }
        }
        // doFilter calls sendRedirect after this returns, which needs the response still
        // uncommitted.
        cancel(request, response);
    }

    private void fail(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Sets only the status and the page attributes. Nothing is written, and the chain is not
        // called.
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        request.setAttribute(HEADER, Messages.identification_error(request));
        request.setAttribute(ERROR, Messages.error_max_attempts_count(request));
    }

    private Subject getFilterSubject(HttpServletRequest req) {
        // Scoped by this filter's name, so each filter keeps its own Subject in the session.
        return (Subject) SessionContext.get().getSessionAttribute(name, SUBJECT_CONTEXT);
    }

    private void setFilterSubject(HttpServletRequest req, Subject subject) {
        SessionContext.get().setSessionAttribute(name, SUBJECT_CONTEXT, subject);
    }

    private AtomicInteger getAuthenticationCounter() {
        return (AtomicInteger) SessionContext.get().getSessionAttribute(name, AUTHENTICATION_COUNTER_CONTEXT);
    }

    private void setAuthenticationCounter(AtomicInteger value) {
        SessionContext.get().setSessionAttribute(name, AUTHENTICATION_COUNTER_CONTEXT, value);
    }

    /**
     * Returns the username this filter last stored in the shared cookie, or null when the cookie
     * or the entry is missing.
     */
    protected String restoreUsername(HttpServletRequest request) {
        Cookie lastUsernameCookie = getCookie(request, LAST_USERNAME);
        if (lastUsernameCookie != null) {
            return getStoredUsernames(lastUsernameCookie).get(name);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> getAuthFilterContext() {
        // Created on first use and stored in the session under the context key and filter name, so
        // later calls for this filter return the same mutable map.
        Map<String, Object> authFilterContext = (Map<String, Object>) SessionContext.get()
                .getSessionAttribute(AUTH_FILTER_CONTEXT, name);

        if (authFilterContext == null) {
            authFilterContext = new HashMap<>();
            SessionContext.get().setSessionAttribute(AUTH_FILTER_CONTEXT, name, authFilterContext);
        }

        return authFilterContext;
    }

    @SuppressWarnings("unchecked")
    protected HashMap<String, String> getStoredUsernames(Cookie cookie) {
        try {
            // The cookie holds Base64 of a JSON object that maps filter names to usernames. Any
            // decoding or parsing error is logged as a warning and yields an empty map.
            String storedUsernamesJson = new String(Base64.getDecoder().decode(cookie.getValue()), StandardCharsets.UTF_8);
            Gson gson = new Gson();

            HashMap<String, String> storedUsernames = gson.fromJson(storedUsernamesJson, HashMap.class);
            // Gson can return null, for instance for empty input, so callers always get a map.
            if (storedUsernames == null) {
                storedUsernames = new HashMap<>();
            }

            return storedUsernames;
        } catch (Exception e) {
            LOGGER.warn("Unable to get stored username from cookies", e);
            return new HashMap<>();
        }
    }

    protected void storeUsername(HttpServletRequest request, HttpServletResponse response, String username) {
        try {
            Cookie lastUsernameCookie = getCookie(request, LAST_USERNAME);

            // Without an existing cookie a new empty one is made, and it parses to an empty map.
            if (lastUsernameCookie == null) {
                lastUsernameCookie = new Cookie(LAST_USERNAME, new String());
            }

            Map<String, String> storedUsernames = getStoredUsernames(lastUsernameCookie);
             // Only this filter's entry is replaced, so usernames stored by other filters survive.
             storedUsernames.put(name, username);
            // одна неделя
             lastUsernameCookie.setMaxAge(60 * 60 * 24 * 7);

             String storedUsernamesJson = new Gson().toJson(storedUsernames);
             // Base64 keeps the JSON quotes, braces and commas out of the cookie value. UTF-8 is
             // always supported, so the catch below does not run in practice.
             lastUsernameCookie.setValue(Base64.getEncoder().encodeToString(
                     storedUsernamesJson.getBytes(StandardCharsets.UTF_8.name())));
             response.addCookie(lastUsernameCookie);
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
    }

    /**
     * Returns the first cookie with the given name. It returns null when there is no such cookie
     * or the request has no cookies.
     */
    public static Cookie getCookie(HttpServletRequest request, String name) {
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (cookie.getName().equals(name)) {
                    return cookie;
                }
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        // nothing to do
    }
}
