/*
 * Exposes the stages of a business method call over REST: prepare, validate, execute, execute at
 * once, end, cancel, qualificator values, call info for an expression and report queueing. Each
 * stage is addressed by class id and method short name in the path, and a DELETE on the base path
 * resets. Every handler takes a request from its provider and passes it through setUp, which fills
 * the path values plus the object, collection and flag query parameters read from the current URI.
 * The handler then adds its own body or query value and runs the request through process. Bodies
 * are read and written as JSON or XML.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.MethodExecuteResponse;
import ru.fentetec.platform.web.ui.rest.model.MethodPrepareResponse;
import ru.fentetec.platform.web.ui.rest.model.MethodQualificatorValueResponse;
import ru.fentetec.platform.web.ui.rest.model.MethodValidateResponse;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.report.MethodReportQueueResponse;
import ru.fentetec.platform.web.ui.rest.model.value.CallValues;
import ru.fentetec.platform.web.ui.rest.request.method.MethodCancelRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodEndProperties;
import ru.fentetec.platform.web.ui.rest.request.method.MethodEndRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodExecuteNowRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodExecuteProperties;
import ru.fentetec.platform.web.ui.rest.request.method.MethodExecuteRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodPlpCallInfoRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodPrepareRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodQualificatorValueRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodResetRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodValidateProperties;
import ru.fentetec.platform.web.ui.rest.request.method.MethodValidateRequest;
import ru.fentetec.platform.web.ui.rest.request.method.report.MethodReportProperties;
import ru.fentetec.platform.web.ui.rest.request.method.report.MethodReportQueueRequest;

/**
 * /rest/api/v1/method/{classId}/{shortName}/{prepare|execute|executeNow|validate|end|cancel|value|
 * plpcall|reportQueue}: a business method's life from prepare to end; DELETE on /method resets
 * the session's methods.
 */
@Path(Constants.API_V1_METHOD)
@RolesAllowed(Constants.USER_ROLE)
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class MethodResource extends AbstractResource {
    // Prefix shared by every method path: the two templates bind the path parameters and the
    // action name follows, e.g. METHOD + PATH_END for end.
    private static final String METHOD = "{classId}/{shortName}/";

    // Each handler takes its request from one of these providers per call and fills it with that
    // call's values.
    @Inject private Provider<MethodPrepareRequest> methodPrepareRequest;
    @Inject private Provider<MethodExecuteRequest> methodExecuteRequest;
    @Inject private Provider<MethodExecuteNowRequest> methodExecuteNowRequest;
    @Inject private Provider<MethodValidateRequest> methodValidateRequest;
    @Inject private Provider<MethodEndRequest> methodEndRequest;
    @Inject private Provider<MethodCancelRequest> methodCancelRequest;
    @Inject private Provider<MethodQualificatorValueRequest> methodQualificatorValueRequest;
    @Inject private Provider<MethodPlpCallInfoRequest> methodPlpCallInfoRequest;
    @Inject private Provider<MethodReportQueueRequest> methodReportQueueRequest;
    @Inject private Provider<MethodResetRequest> methodResetRequest;

    // Injected by JAX-RS with the current call's URI. setUp reads the shared query parameters from
    // it, so the handlers don't declare them.
    @Context
    private UriInfo uriInfo;

    @GET
    @Path(METHOD + MethodLink.PATH_PREPARE)
    @RolesAllowed(Constants.USER_ROLE)
    public MethodPrepareResponse prepareGet(@PathParam("classId") String classId, @PathParam("shortName") String shortName) {
        // GET carries no body, so it prepares with null properties, the same as a POST prepare
        // sent without a body.
        return prepare(classId, shortName, null);
    }

    @POST
    @Path(METHOD + MethodLink.PATH_PREPARE)
    @RolesAllowed(Constants.USER_ROLE)
    public MethodPrepareResponse prepare(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                                         MethodValidateProperties properties) {
        MethodPrepareRequest request = setUp(methodPrepareRequest.get(), classId, shortName);
        request.setProperties(properties);
        // process returns what the request produced. Errors the request raises as REST exceptions
        // pass through as they are, and other failures become a 500.
        return process(request);
    }

    @POST
    @Path(METHOD + MethodLink.PATH_VALIDATE)
    @RolesAllowed(Constants.USER_ROLE)
    public MethodValidateResponse validate(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                                           MethodValidateProperties properties) {
        MethodValidateRequest request = setUp(methodValidateRequest.get(), classId, shortName);
        request.setProperties(properties);
        return process(request);
    }

    @POST
    @Path(METHOD + MethodLink.PATH_EXECUTE)
    @RolesAllowed(Constants.USER_ROLE)
    public MethodExecuteResponse execute(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                                         MethodExecuteProperties properties) {
        MethodExecuteRequest request = setUp(methodExecuteRequest.get(), classId, shortName);
        request.setProperties(properties);
        return process(request);
    }

    // Takes the validate properties type as its body, while execute alone takes
    // MethodExecuteProperties.
    @POST
    @Path(METHOD + MethodLink.PATH_EXECUTE_NOW)
    @RolesAllowed(Constants.USER_ROLE)
    public MethodExecuteResponse executeNow(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                                            MethodValidateProperties properties) {
        MethodExecuteNowRequest request = setUp(methodExecuteNowRequest.get(), classId, shortName);
        request.setProperties(properties);
        return process(request);
    }

    @POST
    @Path(METHOD + MethodLink.PATH_END)
    @RolesAllowed(Constants.USER_ROLE)
    public Response end(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                        MethodEndProperties properties) {
        MethodEndRequest request = setUp(methodEndRequest.get(), classId, shortName);
        // A missing body becomes an empty MethodEndProperties, so end always gets a non-null
        // properties object. cancel, with the same body type, passes its body on as it is,
        // possibly null.
        request.setProperties(properties == null ? new MethodEndProperties() : properties);
        return process(request);
    }

    @POST
    @Path(METHOD + MethodLink.PATH_CANCEL)
    @RolesAllowed(Constants.USER_ROLE)
    public Response cancel(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                           MethodEndProperties properties) {
        MethodCancelRequest request = setUp(methodCancelRequest.get(), classId, shortName);
        request.setProperties(properties);
        return process(request);
    }

    @GET
    @Path(METHOD + MethodLink.PATH_VALUE)
    @RolesAllowed(Constants.USER_ROLE)
    public MethodQualificatorValueResponse value(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                                                 @QueryParam(MethodLink.PARAM_QUALIFICATOR) String qualificator) {
        MethodQualificatorValueRequest request = setUp(methodQualificatorValueRequest.get(), classId, shortName);
        // The qualificator comes from the query string, not from a body; it is null when absent.
        request.setQualificator(qualificator);
        return process(request);
    }

    @GET
    @Path(METHOD + MethodLink.PATH_PLPCALL)
    @RolesAllowed(Constants.USER_ROLE)
    public CallValues plpcall(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                              @QueryParam(MethodLink.PARAM_EXPRESSION) String expression) {
        MethodPlpCallInfoRequest request = setUp(methodPlpCallInfoRequest.get(), classId, shortName);
        // The expression is a query parameter as well, URL-decoded by JAX-RS before it arrives
        // here.
        request.setExpression(expression);
        return process(request);
    }

    @POST
    @Path(METHOD + MethodLink.PATH_REPORT_QUEUE)
    @RolesAllowed(Constants.USER_ROLE)
    public MethodReportQueueResponse reportQueue(@PathParam("classId") String classId, @PathParam("shortName") String shortName,
                                                 MethodReportProperties properties) {
        MethodReportQueueRequest request = setUp(methodReportQueueRequest.get(), classId, shortName);
        // The report body is passed on as received, through the report request's own setter.
        request.setMethodReportProperties(properties);
        return process(request);
    }

    @DELETE
    @RolesAllowed(Constants.USER_ROLE)
    public Response reset() {
        // Reset has no class or method, so it skips setUp and runs its request without any
        // parameters from this resource.
        return process(methodResetRequest.get());
    }

    /**
     * The method, and the query parameters that MethodLink writes.
     */
    private <R extends MethodRequest<?>> R setUp(R request, String classId, String shortName) {
        // Only the query parameters are read here. getFirst takes the first value of a repeated
        // parameter and returns null for an absent one, so objectId, objectClassId and
        // collectionId may be null.
        MultivaluedMap<String, String> query = uriInfo.getQueryParameters();
        request.setClassId(classId);
        request.setShortName(shortName);
        request.setObjectId(query.getFirst(MethodLink.PARAM_OBJECT_ID));
        request.setObjectClassId(query.getFirst(MethodLink.PARAM_OBJECT_CLASS_ID));
        request.setCollectionId(query.getFirst(MethodLink.PARAM_COLLECTION_ID));
        // Boolean.parseBoolean gives true only for the text true in any case. So
        // commitRequested=TRUE is true, while commitRequested=1, an empty value or a missing
        // parameter all give false. The same holds for the next two flags.
        request.setCommitRequested(Boolean.parseBoolean(query.getFirst(MethodLink.PARAM_COMMIT_REQUESTED)));
        request.setCheckRedirection(Boolean.parseBoolean(query.getFirst(MethodLink.PARAM_CHECK_REDIRECTION)));
        request.setFillOutParameters(Boolean.parseBoolean(query.getFirst(MethodLink.PARAM_FILL_OUT_PARAMETERS)));
        // Returns the same request typed as R, so callers keep the concrete type and its own
        // setters.
        return request;
    }
}
