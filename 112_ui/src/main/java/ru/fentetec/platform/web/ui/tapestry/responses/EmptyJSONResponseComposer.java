/*
 * Composer that ignores the request and replies with an empty JSON object. Subclasses reuse it as
 * their success reply after doing their own work.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

public abstract class EmptyJSONResponseComposer extends BaseJSONResponseComposer {

	protected EmptyJSONResponseComposer() {
	}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request, IApplicationContext applicationContext)
			throws UIException {
		return composeResponse();
	}

	/**
	 * Static so other code can build the same empty reply; each call returns a new object.
	 */
	public static JSONCollection composeResponse() {
		return new JSONObject();
	}

}
