/*
 * JFR event type for the processing of one Web API request, with the session id and command as
 * recorded fields. It is disabled by default, so a recording must switch it on before the wrapper
 * fills it.
 */
package ru.fentetec.platform.web.jfr.event;

import jdk.jfr.Category;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.web.api.Request.Processing")
@Label("Request Processing")
@Category({"CFT Platform", "Web API"})
@Enabled(false)
public class RequestProcessing extends Event {

	@Label("HTTP Session")
	public String httpSession;

	@Label("Request Command")
	public String requestCommand;
}
