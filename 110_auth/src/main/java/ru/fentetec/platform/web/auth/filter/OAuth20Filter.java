/*
 * Base class for OAuth 2.0 filters whose authorization and token endpoints come from the OpenID
 * configuration at serverUri, read once in init. challenge redirects with a fresh random state
 * saved in the HTTP session. doFilterInternal accepts the callback only when that state matches,
 * then removes it and posts the code with the client credentials to the token endpoint. The JSON
 * reply is parsed into the subclass's TokenResponse type, and the subclass turns it into a
 * principal. createSubject requires a user and a domain on that principal before it builds the
 * Subject.
 */
package ru.fentetec.platform.web.auth.filter;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.UrlEncodedContent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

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
import ru.fentetec.platform.web.auth.oauth.DefaultParserRequestFactoryBuilder;
import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.oauth.TokenResponse;
import ru.fentetec.platform.web.auth.oauth.provider.OpenIdConfigurationProvider;

/**
 * Authorization-code flow. A request without "code", or without the "state" of that redirect, is
 * redirected to the authorization endpoint. A request with both is exchanged at the token endpoint
 * for a principal, which becomes the Subject.
 */
public abstract class OAuth20Filter<TR extends TokenResponse> extends BaseAuthFilter implements Filter {

    private static final String GRANT_TYPE = "grant_type";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String SCOPE = "scope";
    private static final String REDIRECT_URI = "redirect_uri";
    private static final String CODE = "code";
    private static final String STATE = "state";
    /**
     * The key is qualified with this class's name, which sets it apart from plainly named session
     * attributes.
     */
    private static final String STATE_SESSION_ATTRIBUTE = OAuth20Filter.class.getName() + ".state";

    /**
     * This field is protected, so subclasses can substitute their own factory for the token
     * request.
     */
    protected HttpRequestFactory requestFactory = new DefaultParserRequestFactoryBuilder().create();

    @AuthFilterParameter(
            name = "server.uri",
            required = true
    )
    public String serverUri;

    @AuthFilterParameter(
            name = "scope",
            required = false
    )
    public String scope = null;

    @AuthFilterParameter(
            name = "client_id",
            required = true
    )
    public String clientId;

    @AuthFilterParameter(
            name = "client_secret",
            required = true
    )
    public String clientSecret;

    /**
     * init fills this from the OpenID configuration, and it stays null until init completes.
     */
    public String authenticationURL;
    public String tokenURL;

    /**
     * This is the target type for parsing the token endpoint's JSON body.
     */
    private Class<TR> tokenResponseClass;

    protected OAuth20Filter(Class<TR> responseClass) {
        this.tokenResponseClass = responseClass;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // This runs before the configuration lookup, which reads serverUri. An IOException from
        // the lookup makes filter initialization fail with a ServletException.
        super.init(filterConfig);

        try {
            OpenIdConfigurationProvider adfsOpenIdConfigurationProvider =
                    new OpenIdConfigurationProvider(serverUri);
            OpenIdConfigurationProvider.Configuration configuration = adfsOpenIdConfigurationProvider.getConfiguration();
            authenticationURL = configuration.authorizationEndpoint;
            tokenURL = configuration.tokenEndpoint;
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }


    /**
     * Send redirect to selected HttpServletResponse. Redirect address is built from the authorization endpoint
     * obtained from the OpenID configuration.
     *
     * @param request  http request
     * @param response http response
     * @throws java.io.IOException if occur error with response
     */
    @Override
    protected void challenge(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.sendRedirect(buildAuthenticationURL(request));
    }

    /**
     * This method called when authentication is failed. Sets 401 http status
     */
    @Override
    protected void unauthorized(HttpServletRequest req, HttpServletResponse res) throws IOException {
        res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    }

    /**
     * This method called when user has just come to the system.
     */
    @Override
    protected void initialize(HttpServletRequest req, HttpServletResponse res) {
        // no code
    }

    /**
     * This method called when authentication is canceled
     */
    @Override
    protected void cancel(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // no code
    }

    @Override
    protected Subject doFilterInternal(HttpServletRequest request, HttpServletResponse response) throws IOException,
            InitAuthException, AuthenticateException, ChallengeException {
        String code = request.getParameter(CODE);
        if (code == null) {
            throw new ChallengeException();
        }

        // getSession(false) avoids creating a session for a request that carries a code. Without a
        // session there is no saved state, so the request ends in ChallengeException.
        HttpSession session = request.getSession(false);
        Object expectedState = session == null ? null : session.getAttribute(STATE_SESSION_ATTRIBUTE);
        if (expectedState == null || !expectedState.equals(request.getParameter(STATE))) {
            throw new ChallengeException();
        }
        // Removing the matched state makes it single-use, so replaying the same code and state
        // later triggers a new redirect instead of a second token exchange.
        session.removeAttribute(STATE_SESSION_ATTRIBUTE);

        GenericUrl tokenGenericUrl = new GenericUrl(tokenURL);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(GRANT_TYPE, "authorization_code");
        parameters.put(CODE, code);
        parameters.put(REDIRECT_URI, request.getRequestURL().toString());
        parameters.put(CLIENT_ID, clientId);
        parameters.put(CLIENT_SECRET, clientSecret);
        UrlEncodedContent urlEncodedContent = new UrlEncodedContent(parameters);
        try {
            HttpResponse httpResponse = requestFactory.buildPostRequest(tokenGenericUrl,
                    urlEncodedContent).execute();
            // A non-success status is turned into an HttpResponseException, so it ends as an
            // AuthenticateException, just like one thrown by execute. Other IOExceptions propagate
            // unchanged.
            if (httpResponse.isSuccessStatusCode()) {
                TR tokenResponse = httpResponse.parseAs(tokenResponseClass);
                return createSubject(getPrincipal(tokenResponse));
            } else {
                throw new HttpResponseException(httpResponse);
            }
        } catch (HttpResponseException e) {
            throw new AuthenticateException(e);
        }
    }

    /**
     * Subclasses turn the parsed token response into a principal here, and createSubject then
     * requires its user and domain to be non-null.
     */
    protected abstract IOAuth20Principal getPrincipal(TR tokenResponse) throws IOException, AuthenticateException;

    @Override
    public void destroy() {
        // no code
    }

    protected String buildAuthenticationURL(HttpServletRequest req) {
        GenericUrl authenticationGenericUrl = new GenericUrl(this.authenticationURL);
        authenticationGenericUrl.put(REDIRECT_URI, req.getRequestURL());
        if (scope != null) {
            authenticationGenericUrl.put(SCOPE, scope);
        }
        authenticationGenericUrl.put(CLIENT_ID, clientId);
        authenticationGenericUrl.put("response_type", "code");
        // Each call creates a new state and overwrites the previous one in the session, so only
        // the callback from the most recent redirect passes the check in doFilterInternal.
        String state = UUID.randomUUID().toString();
        // getSession() creates the session when needed, because doFilterInternal must find the
        // state there on the callback.
        req.getSession().setAttribute(STATE_SESSION_ATTRIBUTE, state);
        authenticationGenericUrl.put(STATE, state);
        return authenticationGenericUrl.build();
    }

    /**
     * The user is checked before the domain, so a token missing both reports the missing os_user.
     */
    private void checkRequiredTokenFieldsExist(IOAuth20Principal principal) throws AuthenticateException {
        if (principal.getUser() == null) {
            throw new AuthenticateException("В токене пользователя отсутствует \"os_user\". См. документацию СП.");

        }
        if (principal.getDomain() == null) {
            throw new AuthenticateException("В токене пользователя отсутствует \"os_domain\". См. документацию СП.");
        }
    }

    protected Subject createSubject(IOAuth20Principal principal) throws AuthenticateException {
        checkRequiredTokenFieldsExist(principal);
        Properties properties = new Properties();
        // The Properties credential uses the same OS_USER and OS_DOMAIN keys that
        // JespaAdapterFilter produces, and the principal itself is added unchanged.
        properties.put("OS_USER", principal.getUser());
        properties.put("OS_DOMAIN", principal.getDomain());
        Subject subject = new Subject();
        subject.getPrincipals().add(principal);
        subject.getPrivateCredentials().add(properties);
        return subject;
    }
}
