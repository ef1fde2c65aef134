/*
 * Serves the model's metadata: a class, its methods or its views, by class id in the path. Each
 * handler takes a request from its provider, copies the path and query values into it and runs it
 * through process. process turns failures other than REST errors into a 500. The methods and views
 * endpoints can be narrowed by shortName and by flags.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.MetaClass;
import ru.fentetec.platform.web.ui.rest.model.MetaMethods;
import ru.fentetec.platform.web.ui.rest.model.MetaViews;
import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;
import ru.fentetec.platform.web.ui.rest.request.model.ClassMethodsRequest;
import ru.fentetec.platform.web.ui.rest.request.model.ClassViewsRequest;
import ru.fentetec.platform.web.ui.rest.request.model.ClassesRequest;

/**
 * /rest/api/v1/model/{classId}[/methods|/views]: a class of the model, its methods and its views.
 */
@Path(Constants.API_V1_MODEL)
@RolesAllowed(Constants.USER_ROLE)
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class ModelResource extends AbstractResource {

    // Each call takes its request from a provider and fills it with that call's values before
    // process runs it.
    @Inject private Provider<ClassesRequest> classesRequest;
    @Inject private Provider<ClassMethodsRequest> classMethodsRequest;
    @Inject private Provider<ClassViewsRequest> classViewsRequest;

    // Overloads Object.getClass() through its parameters, so the inherited no-argument method is
    // unaffected.
    @GET
    @Path("{classId}")
    @RolesAllowed(Constants.USER_ROLE)
    public MetaClass getClass(@PathParam("classId") String classId,
                              @QueryParam(ModelLink.PARAM_ACCESSIBLE_ONLY) @DefaultValue(ModelLink.ACCESSIBLE_ONLY_DEFAULT) boolean accessibleOnly) {
        ClassesRequest request = classesRequest.get();
        request.setClassId(classId);
        // When the parameter is missing, accessibleOnly takes ModelLink's default text, converted
        // the same way as a value the client sent.
        request.setAccessibleOnly(accessibleOnly);
        return process(request);
    }

    @GET
    @Path("{classId}/" + ModelLink.PATH_METHODS)
    @RolesAllowed(Constants.USER_ROLE)
    public MetaMethods getMethods(@PathParam("classId") String classId,
                                  @QueryParam(ModelLink.PARAM_SHORTNAME) String shortName,
                                  @QueryParam(ModelLink.PARAM_ACCESSIBLE_ONLY) @DefaultValue(ModelLink.ACCESSIBLE_ONLY_DEFAULT) boolean accessibleOnly,
                                  @QueryParam(ModelLink.PARAM_USERDRIVEN_ONLY) @DefaultValue(ModelLink.USERDRIVEN_ONLY_DEFAULT) boolean userDrivenOnly) {
        ClassMethodsRequest request = classMethodsRequest.get();
        request.setClassId(classId);
        // shortName is an optional query parameter here, null when absent, unlike the class id
        // bound from the path.
        request.setShortName(shortName);
        request.setAccessibleOnly(accessibleOnly);
        // userDrivenOnly exists only for methods; views are filtered by shortName and
        // accessibility alone.
        request.setUserDrivenOnly(userDrivenOnly);
        return process(request);
    }

    @GET
    @Path("{classId}/" + ModelLink.PATH_VIEWS)
    @RolesAllowed(Constants.USER_ROLE)
    public MetaViews getViews(@PathParam("classId") String classId,
                              @QueryParam(ModelLink.PARAM_SHORTNAME) String shortName,
                              @QueryParam(ModelLink.PARAM_ACCESSIBLE_ONLY) @DefaultValue(ModelLink.ACCESSIBLE_ONLY_DEFAULT) boolean accessibleOnly) {
        ClassViewsRequest request = classViewsRequest.get();
        request.setClassId(classId);
        request.setShortName(shortName);
        request.setAccessibleOnly(accessibleOnly);
        return process(request);
    }
}
