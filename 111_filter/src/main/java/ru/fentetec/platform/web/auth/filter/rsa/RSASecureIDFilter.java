/*
 * Runs a two-step login against a remote authentication API, inside the superclass's form flow. A
 * first POST with the username field sends an Initialize message. A CHALLENGE reply is kept in the
 * auth filter context, and a ChallengeException makes the form ask for a password. The next POST
 * then sends a Verify message built from that kept reply. A SUCCESS reply turns the username kept
 * in the same context into a Subject, any other reply code ends in an AuthenticateException, and
 * every reply must answer the message just sent before it is used.
 */
package ru.fentetec.platform.web.auth.filter.rsa;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.Principal;
import java.util.Properties;
import java.util.UUID;

import javax.security.auth.Subject;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;
import ru.fentetec.platform.web.auth.filter.AuthFilterParameter;
import ru.fentetec.platform.web.auth.filter.FormAuthFilter;
import ru.fentetec.platform.web.auth.filter.adfs.ApiCredentialsRequestFactoryBuilder;
import ru.fentetec.platform.web.auth.filter.rsa.model.AuthNRequest;
import ru.fentetec.platform.web.auth.filter.rsa.model.AuthNResponse;
import ru.fentetec.platform.web.auth.filter.rsa.model.Credential;
import ru.fentetec.platform.web.auth.filter.rsa.model.Initialize;
import ru.fentetec.platform.web.auth.filter.rsa.model.MessageContext;
import ru.fentetec.platform.web.auth.filter.rsa.model.NameValuePair;
import ru.fentetec.platform.web.auth.filter.rsa.model.ResponseCode;
import ru.fentetec.platform.web.auth.filter.rsa.model.Verify;
import ru.fentetec.platform.web.auth.l10n.Messages;

public class RSASecureIDFilter extends FormAuthFilter {

	private static final ILogger LOGGER = Logger.getLogger(RSASecureIDFilter.class);

	/**
	 * Keys of request attributes that this filter sets for the login form page.
	 */
	public static final String USERNAME_INPUT_NAME = "USERNAME_INPUT_NAME";
	public static final String PASSWORD_INPUT_NAME = "PASSWORD_INPUT_NAME";
	public static final String USERNAME_INPUT_VALUE = "USERNAME_INPUT_VALUE";
	public static final String USERNAME_INPUT_READ_ONLY = "USERNAME_INPUT_READ_ONLY";
	public static final String CHALLENGE = "CHALLENGE";
	public static final String PASSWORD_INPUT_PLACEHOLDER = "PASSWORD_INPUT_PLACEHOLDER";

	@AuthFilterParameter(name = "api-url")
	public String apiURL;

	@AuthFilterParameter(name = "api-access-key")
	public String apiClientKey;

	@AuthFilterParameter(name = "authentication-agent-name")
	public String authenticationAgent;

	/**
	 * When true, which is the default, a successful login also adds OS user properties to the
	 * Subject's private credentials (see createSubject).
	 */
	@AuthFilterParameter(name = "os-user.auth", required = false)
	public Boolean isAuthenticateByOsUser = true;

	/**
	 * Takes effect only when an os_user cookie is present: the username field is then prefilled
	 * from the cookie and marked read-only.
	 */
	@AuthFilterParameter(name = "os-user.read-only", required = false)
	public Boolean isOsUserInputReadOnly = false;

	@AuthFilterParameter(name = "os-user.case-sensitive", required = false)
	public Boolean isCaseSensitiveOsUser = false;

	@AuthFilterParameter(name = "os-user.default-domain", required = false)
	public String defaultOsDomain = "";

	/**
	 * Keys in the auth filter context. The reply is kept only while a challenge is pending, and
	 * the username is kept from a successful initialize send until the attempt succeeds, fails or
	 * is cancelled.
	 */
	private static final String AUTH_N_RESPONSE_SESSION_ATTR = "AuthNResponse";
	private static final String USERNAME_SESSION_ATTR = "username";

	private static final String OS_USER_COOKIE = "os_user";

	private static final GsonFactory JSON_FACTORY = new GsonFactory();

	/**
	 * Built once in init and shared by every send, so it is null until init has run.
	 */
	private HttpRequestFactory requestFactory;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);
		requestFactory = new ApiCredentialsRequestFactoryBuilder(apiClientKey).create();
	}

	@Override
	protected void initialize(HttpServletRequest request, HttpServletResponse response) {
		super.initialize(request, response);
		Cookie osUser = getCookie(request, OS_USER_COOKIE);
		request.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/rsa_form.jsp");
		request.setAttribute(USERNAME_INPUT_NAME, getUsernameInputName());
		// The cookie value replaces the restored username only when the cookie exists and
		// read-only mode is on. For example, with the cookie present but isOsUserInputReadOnly
		// false, the field shows restoreUsername's result and stays editable.
		request.setAttribute(USERNAME_INPUT_VALUE, osUser != null && isOsUserInputReadOnly ? osUser.getValue() : restoreUsername(request));
		request.setAttribute(USERNAME_INPUT_READ_ONLY, osUser != null && isOsUserInputReadOnly);
	}

	@Override
	protected void unauthorized(HttpServletRequest request, HttpServletResponse response) {
		super.unauthorized(request, response);
		Cookie osUser = getCookie(request, OS_USER_COOKIE);
		// Repeats the form setup of initialize, after the superclass's own unauthorized handling.
		request.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/rsa_form.jsp");
		request.setAttribute(USERNAME_INPUT_NAME, getUsernameInputName());
		request.setAttribute(USERNAME_INPUT_VALUE, osUser != null && isOsUserInputReadOnly ? osUser.getValue() : restoreUsername(request));
		request.setAttribute(USERNAME_INPUT_READ_ONLY, osUser != null && isOsUserInputReadOnly);
	}

	@Override
	protected void challenge(HttpServletRequest request, HttpServletResponse response) {
		// Switches the form to its second step: CHALLENGE marks that a password is asked for,
		// under the input name that getPasswordInputName returns.
		request.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/rsa_form.jsp");
		request.setAttribute(CHALLENGE, true);
		request.setAttribute(PASSWORD_INPUT_NAME, getPasswordInputName());
	}

	@Override
	protected void cancel(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Dropping both entries makes the next doAuthenticate start again from the username step.
		setAuthNResponse(null);
		setUsername(null);
	}

	@Override
	protected Subject doAuthenticate(HttpServletRequest request, HttpServletResponse response) throws InitAuthException, AuthenticateException, IOException, ChallengeException {
		// The kept reply is taken and cleared at once. If this step then throws anything other
		// than ChallengeException, the next request restarts at the username step, because
		// processResponse puts a reply back only for CHALLENGE.
		AuthNResponse authNResponse = getAuthNResponse();
		setAuthNResponse(null);
		try {
			// No kept reply means the first step, so the username field must be present or
			// InitAuthException is thrown.
			if(authNResponse == null) {
				String username = request.getParameter(getUsernameInputName());
				if(username == null) {
					throw new InitAuthException();
				}
				authNResponse = doInitialize(username, request, response);
			}
			else {
				// A kept reply means the second step; the password parameter is passed on without
				// a null check.
				String password = request.getParameter(getPasswordInputName());
				authNResponse = doVerify(password, authNResponse, request, response);
			}
			return processResponse(authNResponse, request, response);
		} catch (ChallengeException e) {
			// The local variable now holds the reply that caused the challenge. Its placeholder
			// comes from the prompt of the first version of the first required method of the first
			// challenge set, so each of those arrays needs at least one entry.
			request.setAttribute(PASSWORD_INPUT_PLACEHOLDER, Messages.get(request, authNResponse.getChallengeMethods().getChallenges()[0].getRequiredMethods()[0].getVersions()[0].getPrompt().getPromptResourceId()));
			throw e;
		}
	}

	private AuthNResponse doInitialize(String username, HttpServletRequest request, HttpServletResponse response) throws AuthenticateException, IOException, ChallengeException {
		// Each attempt starts with a fresh random message id. The username is kept only after the
		// API has answered, so a failed send stores nothing.
		Initialize initialize = new Initialize(authenticationAgent, username, new MessageContext(UUID.randomUUID().toString()));
		AuthNResponse authNResponse = sendInitialize(initialize, request);
		setUsername(username);
		return authNResponse;
	}

	private AuthNResponse doVerify(String password, AuthNResponse lastResponse, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticateException, ChallengeException {
		MessageContext context = lastResponse.getContext();
		// Only the first required method of the first challenge set is answered, and the password
		// is sent as one input named by that method id.
		String methodId = lastResponse.getChallengeMethods().getChallenges()[0].getRequiredMethods()[0].getMethodId();
		// The new context carries the last reply's attempt id, a fresh random id and the last
		// reply's message id.
		Verify verify = new Verify(new MessageContext(context.getAuthnAttemptId(), UUID.randomUUID().toString(), context.getMessageId()), new Credential(methodId, new NameValuePair(methodId, password)));
		return sendVerify(verify, request);
	}

	private Subject processResponse(AuthNResponse authNResponse, HttpServletRequest request, HttpServletResponse response) throws AuthenticateException, ChallengeException {
		if(ResponseCode.SUCCESS.equals(authNResponse.getAttemptResponseCode())) {
			setAuthNResponse(null);
			// The username comes from the context and not the request, because the verify step
			// reads only the password field.
			String username = getUsername();
			setUsername(null);
			storeUsername(request, response, username);
			return createSubject(username);
		}
		else if(ResponseCode.CHALLENGE.equals(authNResponse.getAttemptResponseCode())) {
			// Keeping the reply makes the next request take the verify branch of doAuthenticate.
			setAuthNResponse(authNResponse);
			throw new ChallengeException();
		}
		else {
			// Any other code, such as FAIL or IN_PROCESS, ends the attempt. For example, code FAIL
			// with reason R gives the message "FAIL (R)".
			setUsername(null);
			throw new AuthenticateException(authNResponse.getAttemptResponseCode() + " (" + authNResponse.getAttemptReasonCode() + ")");
		}
	}

	private AuthNResponse sendInitialize(Initialize initialize, HttpServletRequest request) throws AuthenticateException {
		// apiURL is joined to the path with no separator, so it must end with one; for example, a
		// base ending in "/rest/" yields "/rest/initialize".
		return send(apiURL + "initialize", initialize, request);
	}

	private AuthNResponse sendVerify(Verify verify, HttpServletRequest request) throws AuthenticateException {
		return send(apiURL + "verify", verify, request);
	}

	private AuthNResponse send(String url, AuthNRequest request, HttpServletRequest httpServletRequest) throws AuthenticateException {
		try {
			AuthNResponse response = send(url, request, AuthNResponse.class);
			// the response must answer the message just sent
			if(request.getContext().getMessageId().equals(response.getContext().getInResponseTo())) {
				return response;
			}
			// A reply whose inResponseTo names another message is rejected with a localized
			// sequence error.
			throw new AuthenticateException(Messages.error_bad_message_sequence(httpServletRequest));
		} catch (IOException e) {
			// Transport and parse failures are logged and wrapped, so callers of this method see
			// only AuthenticateException.
			LOGGER.error(e.getMessage(), e);
			throw new AuthenticateException(e);
		}
	}

	private <REQ, RES> RES send(String url, REQ req, Class<RES> res) throws IOException {
		LOGGER.trace("Send " + url);
		// The request is serialized to JSON through its @Key fields and posted, and the reply is
		// parsed into the given class through its @Key fields.
		HttpContent content = new JsonHttpContent(JSON_FACTORY, req);
		HttpRequest request = requestFactory.buildPostRequest(new GenericUrl(url), content);
		HttpResponse response = request.execute();
		RES resp = response.parseAs(res);
		// The whole parsed reply is written to the trace log.
		LOGGER.trace("response <<< " + new Gson().toJson(resp));
		return resp;
	}

	/**
	 * Principal that holds only the username passed to createSubject.
	 */
	public static class RSASecureIDPrincipal implements Principal {

		private final String name;

		public RSASecureIDPrincipal(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

	}

	private Subject createSubject(String username) {
		Subject subject = new Subject();
		RSASecureIDPrincipal principal = new RSASecureIDPrincipal(username);
		subject.getPrincipals().add(principal);
		// The properties carry the username, defaultOsDomain (empty by default) and the
		// case-sensitivity flag as a Boolean value.
		if(isAuthenticateByOsUser) {
			Properties properties = new Properties();
			properties.put("OS_USER", username);
			properties.put("OS_DOMAIN", defaultOsDomain);
			properties.put("CASE_SENSITIVE", isCaseSensitiveOsUser);
			subject.getPrivateCredentials().add(properties);
		}
		return subject;
	}

	/**
	 * Accessors for the two entries kept in the superclass's auth filter context between requests.
	 */
	private AuthNResponse getAuthNResponse() {
		return (AuthNResponse) getAuthFilterContext().get(AUTH_N_RESPONSE_SESSION_ATTR);
	}

	private void setAuthNResponse(AuthNResponse authNResponse) {
		getAuthFilterContext().put(AUTH_N_RESPONSE_SESSION_ATTR, authNResponse);
	}

	private String getUsername() {
		return (String) getAuthFilterContext().get(USERNAME_SESSION_ATTR);
	}

	private void setUsername(String username) {
		getAuthFilterContext().put(USERNAME_SESSION_ATTR, username);
	}

}
