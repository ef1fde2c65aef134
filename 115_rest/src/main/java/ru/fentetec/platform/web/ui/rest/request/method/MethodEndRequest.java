/*
 * Ends a method frame: after the redirect step it requires a frame id, closes the frame through
 * MethodEnd, records the end with the execute checker for this method and frame, and answers 204
 * No Content.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.inject.Inject;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import lombok.NonNull;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

public class MethodEndRequest extends MethodRequest<Response> {

    @Inject
    private MethodEnd methodEnd;

    @NonNull
    private MethodEndProperties properties;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
        redirect(MethodLink::end);
        return end();
    }

    public Response end() throws ApplicationException {

        // Rejected here, so an empty frame id never reaches MethodEnd's silent early return
        // through this path.
        checkNullOrEmptyParameter(properties.getFrameId(), "frameId");

        methodEnd.end(properties.getFrameId(), properties.getSavepoint());
        getExecuteChecker().end(getMetaMethod().getId(), properties.getFrameId());

        return Response.noContent().build();
    }

    @Override
    protected ObjectLink getSelfLink() {
        return null;
    }

    public void setProperties(@NonNull MethodEndProperties properties) {
        this.properties = properties;
    }
}
