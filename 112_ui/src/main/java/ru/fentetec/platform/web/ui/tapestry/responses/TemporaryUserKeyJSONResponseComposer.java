/*
 * Singleton composer that replies with a JSON object whose temporaryUserKey field holds a key for
 * the current user, generated by the application context.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

public class TemporaryUserKeyJSONResponseComposer extends BaseJSONResponseComposer {

	private static final String TEMPORARY_KEY_FIELD_NAME = "temporaryUserKey";

	private static final TemporaryUserKeyJSONResponseComposer INSTANCE = new TemporaryUserKeyJSONResponseComposer();

	private TemporaryUserKeyJSONResponseComposer() {
	}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request, IApplicationContext applicationContext)
			throws UIException {
		JSONObject response = new JSONObject();
		// A new key is requested on every compose; the request itself is not read.
		String temporaryUserKey = applicationContext.generateCurrentUserTemporaryKey();
		response.put(TEMPORARY_KEY_FIELD_NAME, temporaryUserKey);
		return response;
	}

	public static TemporaryUserKeyJSONResponseComposer getInstance() {
		return INSTANCE;
	}

}
