/*
 * Accepts a POST whose JSON body is a list of object ids and whose query string gives classId and
 * shortName. It copies all three into an ObjectTransitionRequest taken from its provider and
 * returns the result of the inherited process as the HTTP response.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import java.util.List;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.request.object.ObjectTransitionRequest;

/**
 * /rest/api/v1/object: the transition shortName of class classId for the objects whose ids the
 * body lists.
 */
@Path(Constants.API_V1_OBJECT)
@RolesAllowed(Constants.USER_ROLE)
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class ObjectResource extends AbstractResource {

    @Inject private Provider<ObjectTransitionRequest> objectTransitionRequest;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @RolesAllowed(Constants.USER_ROLE)
    public Response transition(@QueryParam("classId") String classId, @QueryParam("shortName") String shortName,
                               List<String> objectIds) {
        ObjectTransitionRequest request = objectTransitionRequest.get();
        // Absent query parameters arrive as null and are passed on unchanged, since this method
        // checks none of the three values.
        request.setClassId(classId);
        request.setShortName(shortName);
        request.setObjectIds(objectIds);
        return process(request);
    }
}
