/*
 * Implements an OAuth 2.0 authorization-code login as a servlet filter, with subclasses supplying
 * the token response type and the mapping from token to principal. At init it asks the server's
 * OpenID configuration for the authorization and token endpoints, so every other step needs init
 * to have run first. A request without a code is challenged by a redirect to the authorization
 * endpoint, carrying a random state that is also kept in the session. A returning request with a
 * code and a matching state is exchanged for a token by a form POST, and the parsed token becomes
 * a principal wrapped in a Subject.
 */
package ru.fentetec.platform.web.auth.filter.oauth;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.UrlEncodedContent;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;
import ru.fentetec.platform.web.auth.filter.AuthFilterParameter;
import ru.fentetec.platform.web.auth.filter.BaseAuthFilter;
import ru.fentetec.platform.web.auth.filter.adfs.DefaultParserRequestFactoryBuilder;
import ru.fentetec.platform.web.auth.filter.adfs.OpenIdConfigurationProvider;
import ru.fentetec.platform.web.auth.oauth.TokenResponse;

public abstract class OAuth20Filter<TR extends TokenResponse> extends BaseAuthFilter implements Filter {
    /**
     * Builds the POST request used for the code-for-token exchange; being protected, subclasses
     * can reach it as well.
     */
    protected HttpRequestFactory requestFactory = new DefaultParserRequestFactoryBuilder().create();

    /**
     * Адрес сервера аутентификации.
     */
    @AuthFilterParameter(name = AuthSettingsConstant.SERVER_URI_SETTING, required = true)
    public String serverUri;

    /**
     * Требуемый scope. По умолчанию не задан.
     */
    @AuthFilterParameter(name = AuthSettingsConstant.SCOPE_SETTING, required = false)
    public String scope = null;

    /**
     * Идентификатор клиента.
     */
    @AuthFilterParameter(name = AuthSettingsConstant.CLIENT_ID_SETTING, required = true)
    public String clientId;
    /**
     * Sent together with the client id in the body of the token request, not in the redirect URL.
     */
    @AuthFilterParameter(name = AuthSettingsConstant.CLIENT_SECRET_SETTING, required = true)
    public String clientSecret;

    /**
     * Both endpoint fields stay null until init has read them from the discovered configuration.
     */
    public String authenticationURL;

    public String tokenURL;

    private static final String GRANT_TYPE = "grant_type";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String SCOPE = "scope";
    private static final String REDIRECT_URI = "redirect_uri";
    private static final String CODE = "code";
    private static final String STATE = "state";
    /**
     * The class name prefix keeps this key apart from other attributes stored in the same session.
     */
    private static final String STATE_SESSION_ATTRIBUTE = OAuth20Filter.class.getName() + "." + STATE;
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Target type for parsing the token endpoint's response in doFilterInternal.
     */
    private Class<TR> tokenResponseClass;

    protected OAuth20Filter(Class<TR> tokenResponseClass) {
        this.tokenResponseClass = tokenResponseClass;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        super.init(filterConfig);

        try {
            // A failed discovery is wrapped in ServletException, so the filter cannot start
            // without both endpoints.
            OpenIdConfigurationProvider adfsOpenIdConfigurationProvider = new OpenIdConfigurationProvider(serverUri);
            OpenIdConfigurationProvider.Configuration configuration = adfsOpenIdConfigurationProvider.getConfiguration();
            authenticationURL = configuration.authorizationEndpoint;
            tokenURL = configuration.tokenEndpoint;
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }

    @Override
    protected void initialize(HttpServletRequest req, HttpServletResponse res) {
        // none
    }

    @Override
    protected void cancel(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // no cancel
    }

    @Override
    protected void challenge(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Building the URL also stores a fresh state in the session as a side effect.
        response.sendRedirect(buildAuthenticationURL(request));
    }

    @Override
    protected void unauthorized(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    }

    @Override
    protected Subject doFilterInternal(HttpServletRequest request, HttpServletResponse response) throws IOException,
            InitAuthException, AuthenticateException, ChallengeException {
        String code = request.getParameter(CODE);
        // No code means the user has not yet come back from the server, so the challenge redirect
        // starts the flow.
        if (code == null) {
            throw new ChallengeException();
        }
        String state = request.getParameter(STATE);
        // getSession(false) avoids creating a session here. The stored state is removed before the
        // comparison, so each state value can be used only once, even when the check fails.
        HttpSession session = request.getSession(false);
        Object expectedState = session == null ? null : session.getAttribute(STATE_SESSION_ATTRIBUTE);
        if (session != null) {
            session.removeAttribute(STATE_SESSION_ATTRIBUTE);
        }
        // A missing or mismatched state leads to a new challenge, which issues a new state instead
        // of failing outright.
        if (state == null || expectedState == null || !state.equals(expectedState)) {
            throw new ChallengeException();
        }

        GenericUrl tokenGenericUrl = new GenericUrl(tokenURL);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(GRANT_TYPE, "authorization_code");
        parameters.put(CODE, code);
        // The challenge redirect and this exchange both take getRequestURL, so the callback must
        // arrive at the same URL (without query string) as the request that was challenged.
        parameters.put(REDIRECT_URI, request.getRequestURL().toString());
        parameters.put(CLIENT_ID, clientId);
        parameters.put(CLIENT_SECRET, clientSecret);
        UrlEncodedContent urlEncodedContent = new UrlEncodedContent(parameters);

        try {
            HttpResponse httpResponse = requestFactory.buildPostRequest(tokenGenericUrl, urlEncodedContent).execute();
            // A non-success status is turned into HttpResponseException, which the catch below
            // reports as AuthenticateException.
            if (!httpResponse.isSuccessStatusCode()) {
                throw new HttpResponseException(httpResponse);
            }
            TR tokenResponse = httpResponse.parseAs(this.tokenResponseClass);
            return createSubject(this.getPrincipal(tokenResponse));
        } catch (HttpResponseException e) {
            throw new AuthenticateException(e);
        }
    }

    /**
     * Subclasses turn the parsed token into the user and domain used by createSubject.
     */
    protected abstract IOAuth20Principal getPrincipal(TR tokenResponse) throws IOException, AuthenticateException;

    @Override
    public void destroy() {
        // none
    }

    protected String buildAuthenticationURL(HttpServletRequest req) {
        GenericUrl authenticationGenericUrl = new GenericUrl(this.authenticationURL);
        authenticationGenericUrl.put(REDIRECT_URI, req.getRequestURL());
        if (this.scope != null) {
            authenticationGenericUrl.put(SCOPE, this.scope);
        }
        authenticationGenericUrl.put(CLIENT_ID, this.clientId);
        authenticationGenericUrl.put("response_type", "code");
        // Takes 160 random bits written in base 32 (5 bits per digit), so the state has at most
        // 160 / 5 = 32 characters, and fewer if the leading bits are zero.
        String state = new BigInteger(160, STATE_RANDOM).toString(32);
        // getSession(true) creates a session if needed, because the callback check reads the state
        // from it.
        req.getSession(true).setAttribute(STATE_SESSION_ATTRIBUTE, state);
        authenticationGenericUrl.put(STATE, state);
        return authenticationGenericUrl.build();
    }

    protected Subject createSubject(IOAuth20Principal principal) {
        Properties properties = new Properties();
        // Properties rejects null values, so getUser and getDomain must not return null here.
        properties.put("OS_USER", principal.getUser());
        properties.put("OS_DOMAIN", principal.getDomain());
        Subject subject = new Subject();
        subject.getPrincipals().add(principal);
        subject.getPrivateCredentials().add(properties);
        return subject;
    }
}
