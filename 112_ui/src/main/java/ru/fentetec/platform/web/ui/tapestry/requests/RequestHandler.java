/*
 * Runs each page request as a guarded per-session cycle. It switches the session to its active
 * timeout, then takes the session lock. Next it sets up the operation and session contexts and
 * names the thread for logging. Finally it calls the authenticator and, only if that returns null,
 * the response composer. The public entry points differ in two ways: the authenticator used (a
 * ThrowExceptionAuthenticator built from the injected request when none is passed) and what
 * happens on failure. The NULL variant rethrows, while the others return a JSON error response.
 * The finally block undoes the per-request state only when the lock was taken, and always applies
 * the passive session timeout.
 */
package ru.fentetec.platform.web.ui.tapestry.requests;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.SessionTimeoutManager;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.authentication.IAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.authentication.ThrowExceptionAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.ErrorJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.IResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.NULLResponseComposer;

public class RequestHandler implements IRequestHandler {

	/**
	 * Wait limit passed to acquireForSession; when the lock is not obtained, handle fails with
	 * LOCK_ERROR_TEXT.
	 */
	private static final long LOCK_TIMEOUT = 300;

	private static final String LOCK_ERROR_TEXT = "Не удалось заблокировать http-сессию, возможно произошел обрыв соединения.";
	private static final String REQUEST_HANDLE_ERROR_TEXT = "Ошибка обработки запроса";
	private static final String UNKNOWN_TEXT = "Unknown";

	private static final Logger LOG = Logger.getLogger(RequestHandler.class);

	/**
	 * Looked up once when the class loads and shared by all instances. It feeds both
	 * OperationContext.establish and the user session id lookup in setThreadName.
	 */
	private static final IBusinessDAOProvider BDAO_PROVIDER = ServiceUtils.lookup(IBusinessDAOProvider.class);

	@Inject
	private HttpServletRequest request;

	@Inject
	private IApplicationContext applicationContext;

	@Inject
	@Symbol("tapestry.app-name")
	private String applicationName;

	@Override
	public Object handleWithNULLResponse(Object activatedPage, IAuthenticator authenticator) throws RuntimeException {
		try {
			// The NULL composer returns null, so this yields the authenticator's result or null.
			return handle(activatedPage, authenticator, NULLResponseComposer.getInstance());
		} catch (Exception e) {
			// Any failure, UIException included, is wrapped with its message and cause kept.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public Object handleWithJSONResponse(Object activatedPage, BaseJSONResponseComposer responseComposer) {
		return handleWithJSONResponse(
				activatedPage,
				new ThrowExceptionAuthenticator(request, applicationContext),
				responseComposer);
	}

	@Override
	public Object handleWithJSONResponse(
			Object activatedPage,
			IAuthenticator authenticator,
			BaseJSONResponseComposer responseComposer) {
		// A BaseJSONResponseComposer is an IResponseComposer, so both JSON overloads share the
		// same error-to-JSON handling.
		return handleWithPotentiallyJSONResponse(activatedPage, authenticator, responseComposer);
	}

	@Override
	public Object handleWithPotentiallyJSONResponse(Object activatedPage, IResponseComposer responseComposer) {
		return handleWithPotentiallyJSONResponse(
				activatedPage,
				new ThrowExceptionAuthenticator(request, applicationContext),
				responseComposer);
	}

	private Object handleWithPotentiallyJSONResponse(
			Object activatedPage,
			IAuthenticator authenticator,
			IResponseComposer responseComposer) {
		try {
			return handle(activatedPage, authenticator, responseComposer);
		} catch (UIException e) {
			return ErrorJSONResponseComposer.compose(e);
		} catch (Exception e) {
			return ErrorJSONResponseComposer.compose(e);
		}
	}

	private Object handle(Object activatedPage, IAuthenticator authenticator, IResponseComposer responseComposer)
			throws UIException {
		// Taken before any work and passed to setPassiveSessionTimeout in the finally block.
		final long startTime = System.currentTimeMillis();
		// Stays false when locking times out or throws, so the finally block skips releasing a
		// lock it never held.
		boolean acquired = false;
		final HttpSession session = request.getSession();
		final SessionLockManager lockManager = this.applicationContext.getSessionLockManager();
		try {
			new SessionTimeoutManager().setActiveSessionTimeout(session);
			acquired = lockManager.acquireForSession(session, LOCK_TIMEOUT);
			if (!acquired) {
				LOG.error(LOCK_ERROR_TEXT);
				throw new UIException(LOCK_ERROR_TEXT);
			}

			// The contexts are set up only after the lock is held. The finally block revokes the
			// operation context under the same acquired flag.
			OperationContext.establish(RequestHandler.BDAO_PROVIDER.get());

			SessionContext.establish(new HttpSessionBackend(session), session.getId());

			// Must follow SessionContext.establish, because setThreadName reads
			// SessionContext.get().
			setThreadName(activatedPage);

			// A non-null authenticator result ends the request there and is returned as the
			// response; the composer is not called.
			Object result = authenticator.authenticate();
			if (result != null) {
				return result;
			}

			return responseComposer.compose(request, this.applicationContext);
		} catch (UIException e) {
			// Each failure is logged once here, so callers only convert it and do not log it
			// again.
			LOG.error(REQUEST_HANDLE_ERROR_TEXT, e);
			// Rewrapping keeps the original flags, which a plain UIException(message, cause) would
			// drop.
			throw new UIException(e.getMessage(), e, e.getFlags());

		} catch (Exception e) {
			LOG.error(REQUEST_HANDLE_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);

		} finally {
			// Cleanup is tied to the lock, so a request that never locked does not release another
			// request's lock or clear its thread state.
			if (acquired) {
				OperationContext.revoke();
				Thread.currentThread().setName(RequestHandler.UNKNOWN_TEXT);
				lockManager.releaseForSession(session);
				NDC.clear();
			}

			try {
				// Runs on success and failure alike. Its own failure is logged at debug level only
				// and swallowed, so it cannot replace the result or the original exception.
				new SessionTimeoutManager().setPassiveSessionTimeout(session, startTime);
			} catch (Exception e) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Example: for application "app", page class com.x.Page and user session id 42, the thread
	 * becomes "app (com.x.Page): 42"; a null id gives "app (com.x.Page)". The name is pushed to
	 * NDC so log lines carry it until NDC.clear in the finally block.
	 */
	private void setThreadName(Object activatedPage) {
		Long userSessionID = SessionContext.get().getUserSessionId(BDAO_PROVIDER.get());
		String userSessionIDString = userSessionID == null ? "" : ": " + userSessionID.toString();
		Thread.currentThread().setName(applicationName + " (" + activatedPage.getClass().getName() + ")" + userSessionIDString);
		NDC.push(Thread.currentThread().getName());
	}

}
