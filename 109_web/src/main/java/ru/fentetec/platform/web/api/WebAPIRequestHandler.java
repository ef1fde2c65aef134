/*
 * Wraps execution of a WebAPI request with debug-level timing output to the TimingListener logger.
 * One DateInterval is shared by process and addTimerLog: each log line ends the current interval,
 * prints its length and, unless told not to, starts the next, so consecutive calls print the time
 * spent between them. When debug logging is off, no timing is recorded or logged.
 */
package ru.fentetec.platform.web.api;

import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.Request;
import ru.fentetec.platform.web.api.protocol.Response;
import ru.fentetec.platform.web.api.protocol.StandaloneRequest;

public class WebAPIRequestHandler {

	private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);

	private WebAPI webAPI;

	private DateInterval interval;

	protected WebAPIRequestHandler(WebAPI webAPI) {
		this.webAPI = webAPI;
		this.interval = new DateInterval();
	}

	public Response process(Request request) {
		// This local refers to the field, so the timings logged here continue from the marks set by
		// addTimerLog.
		DateInterval interval = this.interval;
		try {

			if (TIMING_LOG.isDebugEnabled()) {
				interval.putEndDate();
				TIMING_LOG.debug("AcquireForSession@1 " + interval.getIntervalInSecNano());
				interval.putStartDate();
			}

			return request.execute(webAPI);

		} finally {

			if (TIMING_LOG.isDebugEnabled()) {
				interval.putEndDate();
				TIMING_LOG.debug("Execute@1 " + interval.getIntervalInSecNano());
				interval.putStartDate();
			}

		}
	}

	public void onCommandStart(Request request) {
		if (!TIMING_LOG.isDebugEnabled()) {
			return;
		}
		String command = getRequestCommand(request);
		TimingListener.onCommandStart(command);

		addTimerLog("readRequest@1");
	}

	protected String getRequestCommand(Request request) {
		String command = "<unknown>";
		if (request instanceof StandaloneRequest) {
			// Only standalone requests name a command, taken from the text of the first command;
			// other requests stay "<unknown>".
			command = String.valueOf(((StandaloneRequest) request).getCommands().get(0));
		}
		// Drops everything from the first '@' on, so "save@3" becomes "save".
		if (command.contains("@")) {
			command = command.substring(0, command.indexOf('@'));
		}
		return command;
	}

	public void onCommandEnd() {
		if (TIMING_LOG.isDebugEnabled()) {
			TimingListener.onCommandEnd();
		}
	}

	public void addTimerLog(String text) {
		addTimerLog(text, true);
	}

	public void addTimerLog(String text, boolean restart) {
		if (!TIMING_LOG.isDebugEnabled()) {
			return;
		}
		interval.putEndDate();
		TIMING_LOG.debug(text + " " + interval.getIntervalInSecNano());
		// Passing false keeps the old start mark, so the next line measures from the same point.
		if (restart) {
			interval.putStartDate();
		}
	}

}
