/*
 * Wraps the Web API request handler so each request can be timed as a JFR event carrying the HTTP
 * session id and the request command. When the event type is disabled, the request goes straight
 * to the parent handler with no extra work.
 */
package ru.fentetec.platform.web.jfr;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.WebAPIRequestHandler;
import ru.fentetec.platform.web.api.protocol.Request;
import ru.fentetec.platform.web.api.protocol.Response;
import ru.fentetec.platform.web.jfr.event.RequestProcessing;

public class WebAPIRequestHandlerWrapper extends WebAPIRequestHandler {

	public WebAPIRequestHandlerWrapper(WebAPI api) {
		super(api);
	}

	@Override
	public Response process(final Request incomingRequest) {
		RequestProcessing event = new RequestProcessing();
		if (!event.isEnabled()) {
			return super.process(incomingRequest);
		}
		try {
			event.begin();
			event.httpSession = SessionContext.get().getHttpSessionId();
			event.requestCommand = getRequestCommand(incomingRequest);
			return super.process(incomingRequest);
		} finally {
			// Committing in finally records the duration even when processing throws.
			event.commit();
		}
	}

}
