/*
 * Authenticates HTTP requests by the Basic scheme, either as a servlet or as a filter that passes
 * the request on only after success. Checks run in a fixed order: a temporary "key" request
 * parameter first, then a client certificate, then the Authorization header. For the header, the
 * base class checks the "BASIC" prefix and decodes the Base64 payload, then hands the bytes back
 * here to split into user and password. Every path returns null on success or a Basic challenge
 * string, which the base class sends with status 401. The servlet URL is kept in one static field
 * shared by all instances.
 */
package ru.fentetec.platform.web.auth;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.api.TemporaryUserKeysStorage;
import ru.fentetec.platform.web.util.CertUtil;

/**
 * Сервлет аутентификации по схеме basic.
 */
@WebServlet(name = "BasicAuthServlet", urlPatterns = { "/authbasic" })
public class BasicAuthFilter extends BaseAuthServlet implements Filter {

	private static final long serialVersionUID = 1L;

	/** Параметры запроса */
	private static final String KEY_REQUEST_PARAMETER_NAME = "key";

	private static final String BASIC_REALM = "Basic realm=\"2MCA Auth\"";

	// Static, so the last value passed to setServletURL on any instance is what getServletURL
	// returns.
	private static String servletUrl;

	/**
	 * @param ServletURL
	 */
	@Override
	public void setServletURL(String ServletURL) {
		servletUrl = ServletURL;
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// интерфейс Filter: runs the servlet init on the filter's config, which reads the lock manager
		init(new ServletConfig() {
			// GenericServlet.init(ServletConfig) stores this adapter and then calls init(), so
			// getServletContext() already works when the base class reads the lock manager.
			@Override
			public String getServletName() {
				return filterConfig.getFilterName();
			}

			@Override
			public ServletContext getServletContext() {
				return filterConfig.getServletContext();
			}

			@Override
			public String getInitParameter(String name) {
				return filterConfig.getInitParameter(name);
			}

			@Override
			public Enumeration<String> getInitParameterNames() {
				return filterConfig.getInitParameterNames();
			}
		});
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		// When authentication fails, the base class has already written a 401 or 500 response, so
		// the chain is not called.
		if (authenticate((HttpServletRequest) request, (HttpServletResponse) response)) {
			chain.doFilter(request, response);
		}
	}

	@Override
	protected String authenticate(HttpServletRequest request, SessionContext context) throws PasswordExpiredException,
			CoreRuntimeException {
		String key = request.getParameter(KEY_REQUEST_PARAMETER_NAME);
		// A key parameter takes priority over both the certificate and the header, even when those
		// are also present.
		if (key != null) {
			// В запросе найден параметр key. Делаем попытку аутентифицировать пользователя по временному ключу
			context.authenticate(((TemporaryUserKeysStorage) getServletContext().getAttribute(
					TemporaryUserKeysStorage.CONTEXT_ATTRIBUTE)).getUser(key));
			return null;
		}

		X509Certificate certificate = CertUtil.getCertificate(request);
		if (certificate != null) {
			String subjectDN = CertUtil.getSubjectDN(certificate);
			String issuerDN = CertUtil.getIssuerDN(certificate);
			String clientInfo = request.getRemoteAddr();
			// The final true marks this as a certificate login.
			context.authenticate(subjectDN, issuerDN, clientInfo, true);
			return null;
		}

		// The base class reads the Authorization header and returns the default challenge if the
		// prefix is missing or nothing follows it.
		return super.authenticate(request, context);
	}

	@Override
	protected String getAuthorizationPrefix() {
		return "BASIC";
	}

	@Override
	protected String getDefaultWWWAuthenticate() {
		return "Basic realm=\"2MCA Auth\"";
	}

	@Override
	protected String authenticate(byte[] authorizationBinary, SessionContext context, String clientInfo)
			throws PasswordExpiredException, CoreRuntimeException {
			// Decodes with the platform default charset.
			String authorizationMessage = new String(authorizationBinary);
			// The split is at the first colon, so the password may itself contain colons:
			// "bob:a:b" gives user "bob" and password "a:b".
			int position = authorizationMessage.indexOf(':');
	
			// With no colon the credentials cannot be split, so the client is asked again.
			if (position < 0) {
				// битый запрос аутентифиации!
				return 	BASIC_REALM;
			}
	
			String userId = authorizationMessage.substring(0, position);
			String password = authorizationMessage.substring(position + 1);
			// Признак аутентификации по сертификату 
			boolean loginByCertificate = false;
			// A payload of just ":" means both parts are empty; the subject and issuer DNs stored
			// in the session are then used as user and password.
			if (userId.isEmpty() && password.isEmpty()) {
				// клиент запрашивает аутентификацию по имеющемуся сертификату
				userId = context.getSessionAttribute(String.class, "SubjectDN");
				password = context.getSessionAttribute(String.class, "IssuerDN");
				loginByCertificate = true;
			}

			// попытка аутентификации (при неуспехе порождается исключение)
			// null - клиент аутентифицирован (в WWW-Authenticate возвращаем отсутствие данных для аутентификации)
			context.authenticate(userId, password, clientInfo, loginByCertificate);
			return null;
	}

	/**
	 * @return URL сервлета
	 */
	public static String getServletURL() {
		return servletUrl;
	}
}
