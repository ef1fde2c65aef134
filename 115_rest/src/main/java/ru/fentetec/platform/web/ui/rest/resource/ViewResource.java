/*
 * Maps the view endpoints onto ViewRequest subclasses. These cover fetching view rows by GET or by
 * POST with a body of properties, resolving the reference views of a class, and checking or
 * cancelling a queued view job. Each endpoint passes its path values to setUp, which also copies
 * the shared query parameters from the current URI, before the inherited process runs the request.
 * Forms without a classId pass null, and the reference endpoint passes a null shortName.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import java.util.List;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.View;
import ru.fentetec.platform.web.ui.rest.model.ViewGetReferenceResponse;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewQueueLink;
import ru.fentetec.platform.web.ui.rest.request.view.ViewGetProperties;
import ru.fentetec.platform.web.ui.rest.request.view.ViewGetReferenceRequest;
import ru.fentetec.platform.web.ui.rest.request.view.ViewGetRequest;
import ru.fentetec.platform.web.ui.rest.request.view.ViewQueueCancelRequest;
import ru.fentetec.platform.web.ui.rest.request.view.ViewQueueCheckRequest;
import ru.fentetec.platform.web.ui.rest.request.view.ViewRequest;

/**
 * /rest/api/v1/view/[{classId}/]{shortName}: the rows of a view; /view/{classId}/redirect: the
 * views to follow a reference of a class; /view/{shortName}/queue/{jobNum}: a queued view query.
 */
@Path(Constants.API_V1_VIEW)
@RolesAllowed(Constants.USER_ROLE)
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class ViewResource extends AbstractResource {

    @Inject private Provider<ViewGetRequest> viewGetRequest;
    @Inject private Provider<ViewGetReferenceRequest> viewGetReferenceRequest;
    @Inject private Provider<ViewQueueCheckRequest> viewQueueCheckRequest;
    @Inject private Provider<ViewQueueCancelRequest> viewQueueCancelRequest;

    // JAX-RS injects this for the current request, and both setUp and redirect read the query
    // string through it.
    @Context
    private UriInfo uriInfo;

    @GET
    @Path("{shortName}")
    @RolesAllowed(Constants.USER_ROLE)
    public View get(@PathParam("shortName") String shortName) {
        // Delegates with a null classId, so /view/{shortName} and /view/{classId}/{shortName}
        // share one code path.
        return get(null, shortName);
    }

    @GET
    @Path("{classId}/{shortName}")
    @RolesAllowed(Constants.USER_ROLE)
    public View get(@PathParam("classId") String classId, @PathParam("shortName") String shortName) {
        ViewGetRequest request = setUp(viewGetRequest.get(), classId, shortName);
        return process(request);
    }

    @POST
    @Path("{shortName}")
    @RolesAllowed(Constants.USER_ROLE)
    @Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public View post(@PathParam("shortName") String shortName, ViewGetProperties properties) {
        return post(null, shortName, properties);
    }

    @POST
    @Path("{classId}/{shortName}")
    @RolesAllowed(Constants.USER_ROLE)
    @Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public View post(@PathParam("classId") String classId, @PathParam("shortName") String shortName, ViewGetProperties properties) {
        ViewGetRequest request = setUp(viewGetRequest.get(), classId, shortName);
        // The body properties are added after setUp has applied the query parameters.
        request.setProperties(properties);
        return process(request);
    }

    @GET
    @Path("{classId}/" + ViewLink.PATH_REDIRECT)
    @RolesAllowed(Constants.USER_ROLE)
    public ViewGetReferenceResponse redirect(@PathParam("classId") String classId) {
        MultivaluedMap<String, String> query = uriInfo.getQueryParameters();
        ViewGetReferenceRequest request = setUp(viewGetReferenceRequest.get(), classId, null);
        // An absent or empty parameter falls back to Constants.VIEW_DEFAULT_ALIAS.
        // Boolean.parseBoolean turns any value other than a case-insensitive "true" into false, so
        // "yes" or "1" gives false rather than an error.
        request.setDefaultAlias(Boolean.parseBoolean(
                Strings.isNullOrEmpty(query.getFirst(ViewLink.PARAM_DEFAULT_ALIAS)) ? Constants.VIEW_DEFAULT_ALIAS : query.getFirst(ViewLink.PARAM_DEFAULT_ALIAS)));
        // The same fallback rule applies here, with Constants.VIEW_CHECK_OBJECT_CLASS as the
        // default.
        request.setCheckObjectClass(Boolean.parseBoolean(
                Strings.isNullOrEmpty(query.getFirst(ViewLink.PARAM_CHECK_OBJECT_CLASS)) ? Constants.VIEW_CHECK_OBJECT_CLASS : query.getFirst(ViewLink.PARAM_CHECK_OBJECT_CLASS)));
        return process(request);
    }

    @GET
    @Path("{shortName}/" + ViewQueueLink.PATH_QUEUE + "/{jobNum}")
    @RolesAllowed(Constants.USER_ROLE)
    public View checkQueue(@PathParam("shortName") String shortName, @PathParam("jobNum") Integer jobNum) {
        // Queue endpoints carry no classId, so null is passed. The job number is set after setUp
        // because setUp handles only the shared parameters.
        ViewQueueCheckRequest request = setUp(viewQueueCheckRequest.get(), null, shortName);
        request.setJobNum(jobNum);
        return process(request);
    }

    @DELETE
    @Path("{shortName}/" + ViewQueueLink.PATH_QUEUE + "/{jobNum}")
    @RolesAllowed(Constants.USER_ROLE)
    public Response cancelQueue(@PathParam("shortName") String shortName, @PathParam("jobNum") Integer jobNum) {
        ViewQueueCancelRequest request = setUp(viewQueueCancelRequest.get(), null, shortName);
        request.setJobNum(jobNum);
        return process(request);
    }

    /**
     * The view, and the query parameters that ViewLink and ViewQueueLink write. A maxResults that
     * is not a number answers 400, as a wrong parameter of a request does.
     */
    private <R extends ViewRequest<?>> R setUp(R request, String classId, String shortName) {
        // getFirst and get both return null for an absent parameter, so any setter below may
        // receive null apart from the three with defaults.
        MultivaluedMap<String, String> query = uriInfo.getQueryParameters();
        request.setClassId(classId);
        request.setShortName(shortName);
        request.setObjectId(query.getFirst(ViewLink.PARAM_OBJECT_ID));
        request.setCollectionId(query.getFirst(ViewLink.PARAM_COLLECTION_ID));
        request.setFilter(query.getFirst(ViewLink.PARAM_FILTER));
        // A repeated parameter yields a list of all its values in the order given. The binds and
        // types lists are passed separately and are not checked against each other.
        request.setFilterBinds(query.get(ViewLink.PARAM_FILTER_BINDS));
        request.setFilterTypes(query.get(ViewLink.PARAM_FILTER_TYPES));
        request.setClassFilter(query.getFirst(ViewLink.PARAM_CLASS_FILTER));
        String maxResults = query.getFirst(ViewLink.PARAM_MAX_RESULTS);
        try {
            // An absent or empty value uses Constants.VIEW_MAX_RESULTS. Otherwise the text must
            // parse as an int: "50" gives 50, while "50x" or a number beyond the int range throws
            // NumberFormatException.
            request.setMaxResults(Integer.parseInt(Strings.isNullOrEmpty(maxResults) ? Constants.VIEW_MAX_RESULTS : maxResults));
        } catch (NumberFormatException e) {
            // The message names the parameter and echoes the rejected text, which is the raw
            // value, not the default.
            throw new BadRequestException(String.format(Messages.getString("WRONG_PARAMETER_VALUE"), ViewLink.PARAM_MAX_RESULTS, maxResults));
        }
        // The column list keeps every occurrence of the parameter and is null when the parameter
        // is absent.
        List<String> columns = query.get(ViewLink.PARAM_COLUMNS);
        request.setFilterColumns(columns);
        request.setReferencingFilter(query.getFirst(ViewLink.PARAM_REFERENCING_FILTER));
        request.setDependencyFilters(query.get(ViewLink.PARAM_DEPENDENCY_FILTER));
        String ignoreCase = query.getFirst(ViewLink.PARAM_DEPENDENCY_FILTER_IGNORE_CASE);
        // An absent or empty value uses Constants.PARAM_DEPENDENCY_FILTER_IGNORE_CASE, and any
        // value other than a case-insensitive "true" gives false.
        request.setDependencyFilterIgnoreCase(Boolean.parseBoolean(
                Strings.isNullOrEmpty(ignoreCase) ? Constants.PARAM_DEPENDENCY_FILTER_IGNORE_CASE : ignoreCase));
        return request;
    }
}
