/*
 * Fetches the session's debug text through the Web API and returns it as a UTF-8 plain-text
 * response. A resource may set the direction before processing. getResponse copies the session id
 * and direction into the injected command, sends it and wraps the text, and getSelfLink builds a
 * link carrying that same direction.
 */
package ru.fentetec.platform.web.ui.rest.request;

import java.sql.SQLException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.SystemLink;

/**
 * The session's debug text (by default from the buffer), as plain text.
 */
public class DebugTextRequest extends Request<Response> {

    @Inject
    private DebugTextCommand debugTextCommand;
    @Inject
    private SystemLink systemLink;

    /**
     * Starts at the default direction, so a request that gives none still sends a direction and
     * shows one in its link.
     */
    private String direction = SystemLink.DIRECTION_DEFAULT;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        debugTextCommand.setSessionId(getSessionId());
        debugTextCommand.setDirection(direction);
        DebugTextResult result = getApi().handle(debugTextCommand);
        // A null result or a null value gives an empty body rather than a failure.
        return Response.ok(Strings.nullToEmpty(result == null ? null : result.getValue()))
                .type(MediaType.TEXT_PLAIN_TYPE.withCharset("UTF-8")).build();
    }

    @Override
    protected ObjectLink getSelfLink() {
        return systemLink.newInstance().self().debugText().direction(direction).build();
    }

    public void setDirection(String direction) {
        // Null or empty input is ignored, so the earlier value, by default
        // SystemLink.DIRECTION_DEFAULT, stays in place.
        if (!Strings.isNullOrEmpty(direction)) {
            this.direction = direction;
        }
    }
}
