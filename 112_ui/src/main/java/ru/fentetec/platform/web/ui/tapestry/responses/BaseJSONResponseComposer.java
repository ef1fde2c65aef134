/*
 * Base for composers whose reply is JSON. compose asks the subclass for a JSON collection and
 * serializes it compactly into a text/plain UTF-8 stream response. The static compose is also used
 * on its own to serialize error objects. getRequestData reads a whole request body as UTF-8 JSON.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.tapestry5.StreamResponse;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.util.TextStreamResponse;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class BaseJSONResponseComposer implements IResponseComposer {

	/**
	 * One charset serves both for encoding replies and for decoding request bodies.
	 */
	private static final String RESPONSE_CHARSET = StandardCharsets.UTF_8.name();

	protected BaseJSONResponseComposer() {
	}

	@Override
	public StreamResponse compose(HttpServletRequest request, IApplicationContext applicationContext)
			throws UIException {
		return compose(composeResponse(request, applicationContext));
	}

	protected abstract JSONCollection composeResponse(HttpServletRequest request, IApplicationContext applicationContext)
			throws UIException;

	public static StreamResponse compose(JSONCollection response) {
		return new TextStreamResponse("text/plain", RESPONSE_CHARSET, response.toCompactString());
	}

	protected static JSONObjectHolder getRequestData(HttpServletRequest request) throws UIException {
		try {
			// Reads the full body into a string before parsing. A read or parse failure is turned
			// into a UIException with the same message and cause.
			return new JSONObjectHolder(IOUtils.toString(request.getInputStream(), RESPONSE_CHARSET));
		} catch (Exception e) {
			throw new UIException(e.getMessage(), e);
		}
	}

}
