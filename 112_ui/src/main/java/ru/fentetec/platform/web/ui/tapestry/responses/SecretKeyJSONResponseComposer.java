/*
 * Singleton composer that replies with a JSON object whose secretKey field holds a key generated
 * by the current session context.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

public class SecretKeyJSONResponseComposer extends BaseJSONResponseComposer {

	private static final String SECRET_KEY_FIELD_NAME = "secretKey";

	private static final SecretKeyJSONResponseComposer INSTANCE = new SecretKeyJSONResponseComposer();

	private SecretKeyJSONResponseComposer() {
	}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request, IApplicationContext applicationContext)
			throws UIException {
		JSONObject response = new JSONObject();
		// generateSecretKey runs on every compose. The same session context's decryptWithSecretKey
		// is what ChangePasswordJSONResponseComposer uses on incoming passwords.
		response.put(SECRET_KEY_FIELD_NAME, applicationContext.getSessionContext().generateSecretKey());
		return response;
	}

	public static SecretKeyJSONResponseComposer getInstance() {
		return INSTANCE;
	}

}
