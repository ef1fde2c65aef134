/*
 * Stateless singleton composer that replies with a JSON object whose securePassword field holds
 * the current session context's secure password.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

public class AuthenticateJSONResponseComposer extends BaseJSONResponseComposer {

	private static final String SECURE_PASSWORD_FIELD_NAME = "securePassword";

	private static final AuthenticateJSONResponseComposer INSTANCE = new AuthenticateJSONResponseComposer();

	private AuthenticateJSONResponseComposer() {
	}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request, IApplicationContext applicationContext)
			throws UIException {
		JSONObject response = new JSONObject();
		// The value comes only from the session context; the request itself is not read.
		response.put(SECURE_PASSWORD_FIELD_NAME, applicationContext.getSessionContext().getSecurePassword());
		return response;
	}

	public static AuthenticateJSONResponseComposer getInstance() {
		return INSTANCE;
	}

}
