/*
 * Changes a user's password using the request parameters user, oldPassword and newPassword, all of
 * which must be non-empty. Both passwords are decrypted through the session context's
 * decryptWithSecretKey before MiscRequestExecutor.changePassword runs against the WebAPI. On
 * success the reply is the empty JSON object from the parent. Every failure becomes a UIException
 * with one of three fixed messages.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.api.protocol.misc.MiscRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.authentication.AuthenticationUtilities;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.context.ISessionContext;

public class ChangePasswordJSONResponseComposer extends EmptyJSONResponseComposer {

	private static final String EMPTY_USER_PASSWORDS_ERROR_TEXT = "Не заданы имя пользователя или пароли";
	private static final String INCORRECT_USER_PASSWORD_ERROR_TEXT = "Старый пароль задан неверно";
	private static final String FAILED_CHANGE_PASSWORD_ERROR_TEXT = "Не удалось сменить пароль";

	private static final ChangePasswordJSONResponseComposer INSTANCE = new ChangePasswordJSONResponseComposer();

	private ChangePasswordJSONResponseComposer() {}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request, IApplicationContext applicationContext)
			throws UIException {
		final String user = request.getParameter("user");
		String oldPassword = request.getParameter("oldPassword");
		String newPassword = request.getParameter("newPassword");
		if (user != null && !user.isEmpty() &&
				oldPassword != null && !oldPassword.isEmpty() &&
				newPassword != null && !newPassword.isEmpty()) {
			ISessionContext sessionContext = applicationContext.getSessionContext();
			// The old password uses the overload with an extra false argument, while the new
			// password uses the single-argument overload.
			oldPassword = sessionContext.decryptWithSecretKey(oldPassword, false);
			newPassword = sessionContext.decryptWithSecretKey(newPassword);
			try {
				MiscRequestExecutor.changePassword(applicationContext.getWebAPI(), user, oldPassword, newPassword);
			} catch (Exception e) {
				String errorText = null;
				if (AuthenticationUtilities.isIncorrectUserPasswordError(e.getMessage())) {
					errorText = INCORRECT_USER_PASSWORD_ERROR_TEXT;
				} else {
					errorText = FAILED_CHANGE_PASSWORD_ERROR_TEXT;
				}
				throw new UIException(errorText);
			}
			return super.composeResponse(request, applicationContext);
		} else {
			// Reached when any of the three parameters is missing or empty; no decryption or
			// change is attempted.
			throw new UIException(EMPTY_USER_PASSWORDS_ERROR_TEXT);
		}
	}

	public static ChangePasswordJSONResponseComposer getInstance() {
		return INSTANCE;
	}

}
