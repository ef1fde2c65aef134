package ru.fentetec.platform.web.auth;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.SessionTimeoutManager;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.util.ServletUtilities;

/**
 * Базовый сервлет аутентификации и авторизации. В результате работы сервлета
 * клиент может получить ответ о необходимости продолжения переговоров (код 401 с
 * WWW-Authenticate).
 * <p>
 * Предполагаемые схемы авторизации: Basic, NTLM
 */
public abstract class BaseAuthServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String AUTHORIZATION_REQUEST_HEADER_NAME = "Authorization";
	private static final String WWW_AUTHENTICATE_RESPONSE_HEADER_NAME = "WWW-Authenticate";
	private static final String SUCCESS_AUTHENTICATE_RESPONSE = "Authenticate Success";

	/** Менеджер блокировки http-сессии */
	private SessionLockManager lockManager;

	protected BaseAuthServlet() {
	}

	@Override
	public void init() throws ServletException {
		// Read once at init. authenticate dereferences it, so the attribute must be in the servlet
		// context before this servlet initialises.
		lockManager = (SessionLockManager) getServletContext().getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);
		super.init();
	}

public abstract void setServletURL(String ServletURL);

	/**
	 * Устанавливает URL сервлета, полученный из {@link ServletUtilities}
	 */
	public void setServletUrlTEMP(){
		setServletURL(ServletUtilities.getServletURL(this));
	}

	/**
	 * При get запросе идет автризация
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		authenticate(request, response);
	}


	/**
	 * Выполняет аутентификацию. Если клиент уже аутентифицирован, сразу отвечает успехом.
	 *
	 * @param request
	 *            запрос
	 * @param response
	 *            ответ
	 * @return true, если клиент аутентифицирован
	 * @throws IOException
	 */
	protected boolean authenticate(HttpServletRequest request, HttpServletResponse response) throws IOException {
		long startTime = System.currentTimeMillis();
		HttpSession session = request.getSession();

		//  флаг установки блокировки
		boolean acquired = false;
		SessionTimeoutManager sessionTimeoutManager = new SessionTimeoutManager();
		try {
			// устанавливаю активный тайм-таут
			sessionTimeoutManager.setActiveSessionTimeout(session);

			try {
				// Any exception while locking counts as a failed lock: acquired stays false and
				// the client gets 500.
				acquired = lockManager.acquireForSession(session);
			} catch (Exception e) {
			}

			// если не удается заблокировать сессию - сообщаем об ошибке
			if (!acquired) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().println(
						"Не удалось заблокировать http-сессию, возможно произошел обрыв соединения.");
				return false;
			}
			// Contexts are established only after the lock is held. The finally block revokes the
			// operation context and releases the lock only when acquired is true.
			OperationContext.establish(DAOUtil.get());
			SessionContext.establish(new HttpSessionBackend(session), session.getId());
			SessionContext context = SessionContext.get();

			if (context.isAuthenticated()) {
				respondOK(response);
				return true;
			}

			// значение для заголовка WWW-Authenticate (null или пустое - клиент аутентифицирован)
			String wwwAuthenticate = null;
			try {
				wwwAuthenticate = authenticate(request, context);
			} catch (PasswordExpiredException | CoreRuntimeException e) {
				// исключения аутентификации здесь не пробрасываются
				wwwAuthenticate = getDefaultWWWAuthenticate();
			}

			if (wwwAuthenticate == null || wwwAuthenticate.isEmpty()) {
				// ок! клиент на данный момент аутентифицирован
				respondOK(response);
				return true;
			}
			// A non-empty value means the scheme needs another round. The 401 with
			// WWW-Authenticate asks the client to resend Authorization.
			response.setHeader(WWW_AUTHENTICATE_RESPONSE_HEADER_NAME, wwwAuthenticate);
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			return false;
		} finally {
			// Releases only what was taken. If locking failed, no context was established and the
			// lock is not held by this request.
			if (acquired) {
				OperationContext.revoke();
				lockManager.releaseForSession(session);
			}
			// Запись пассивного тайма выполняем всегда, в том числе и  в случае неаутентифицированного пользователя
			try {
				// Runs on every path, including a failed lock. Its exceptions are caught so they
				// cannot replace the response already set.
				sessionTimeoutManager.setPassiveSessionTimeout(session, startTime);
			} catch (Exception e) {}
		}

	}

	private void respondOK(HttpServletResponse response) throws IOException {
		response.setStatus(HttpServletResponse.SC_OK);
		ServletOutputStream writer = response.getOutputStream();
		writer.println(SUCCESS_AUTHENTICATE_RESPONSE);
	}

	/**
	 * Производит аутентификацию клиента по данным, содержащимся в заголовке Authorization.
	 *
	 * @return строка для установки в заголовок WWW-Authenticate или null, если никаких данных устанавливать не надо. При
	 *         нормальном ходе аутентификации (ответе клиента) возвращается null
	 * @throws PasswordExpiredException
	 * @throws CoreRuntimeException
	 */
	protected String authenticate(HttpServletRequest request, SessionContext context) throws PasswordExpiredException,
			CoreRuntimeException {
		String authorization = request.getHeader(AUTHORIZATION_REQUEST_HEADER_NAME);
		String authorizationPrefix = getAuthorizationPrefix();
		int authorizationPrefixLength = authorizationPrefix.length();
		// The prefix is compared ignoring case, so "basic ..." and "BASIC ..." both match. A
		// missing header, one shorter than the prefix, or one for another scheme gets the default
		// challenge.
		if (authorization == null || authorization.isEmpty() || authorization.length() < authorizationPrefixLength
				|| !authorizationPrefix.equalsIgnoreCase(authorization.substring(0, authorizationPrefixLength))) {
			// данные для аутентификации не были отправлены в заголовке Authorization: клиенту предлагается
			// аутентифицироваться
			return getDefaultWWWAuthenticate();
		}

		// удаляем метод аутентификации
		String pureAuthorization = authorization.substring(authorizationPrefixLength).trim();
		// A header holding only the scheme name, e.g. "NTLM", also gets the default challenge.
		if (pureAuthorization.isEmpty()) {
			return getDefaultWWWAuthenticate();
		}

		// The subclass receives the raw decoded bytes, with the remote address as client info.
		byte[] authorizationBinary = Base64.decodeBase64(pureAuthorization);
		String clientInfo = request.getRemoteAddr();

		return authenticate(authorizationBinary, context, clientInfo);
	}

	protected abstract String getAuthorizationPrefix();

	protected abstract String getDefaultWWWAuthenticate();

	protected abstract String authenticate(byte[] authorizationBinary, SessionContext context, String clientInfo)
			throws PasswordExpiredException, CoreRuntimeException;
}
