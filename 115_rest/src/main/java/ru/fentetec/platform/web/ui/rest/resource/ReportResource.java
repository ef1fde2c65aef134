/*
 * Serves the report queue over GET and DELETE, taking jobId and position either from query
 * parameters or from the path. Every listing goes through the private reports helper, which fills
 * a ReportListRequest and runs it through the inherited process. Fetching a single report first
 * builds that listing for the same job and position and attaches it to the ReportRequest. Deletes
 * fill a ReportDeleteRequest in the same way.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.link.ReportLink;
import ru.fentetec.platform.web.ui.rest.model.report.ReportList;
import ru.fentetec.platform.web.ui.rest.model.report.ReportResult;
import ru.fentetec.platform.web.ui.rest.request.report.ReportDeleteRequest;
import ru.fentetec.platform.web.ui.rest.request.report.ReportListRequest;
import ru.fentetec.platform.web.ui.rest.request.report.ReportRequest;

/**
 * /rest/api/v1/report[/{jobId}[/{position}]]: the report queue, a report's result, and deleting
 * reports.
 */
@Path(Constants.API_V1_REPORT)
@RolesAllowed(Constants.USER_ROLE)
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class ReportResource extends AbstractResource {

    @Inject private Provider<ReportListRequest> reportListRequest;
    @Inject private Provider<ReportRequest> reportRequest;
    @Inject private Provider<ReportDeleteRequest> reportDeleteRequest;

    @GET
    @RolesAllowed(Constants.USER_ROLE)
    public ReportList list(@QueryParam(ReportLink.PARAM_JOB_ID) Long jobId, @QueryParam(ReportLink.PARAM_POSITION) Integer position) {
        // Either query parameter may be absent and then arrives as null, which the list request
        // receives unchanged.
        return reports(jobId, position);
    }

    @GET
    @Path("{jobId}")
    @RolesAllowed(Constants.USER_ROLE)
    public ReportList job(@PathParam("jobId") Long jobId) {
        // Passing a null position asks for the listing of the whole job rather than of one
        // position in it.
        return reports(jobId, null);
    }

    @GET
    @Path("{jobId}/{position}")
    @RolesAllowed(Constants.USER_ROLE)
    public ReportResult report(@PathParam("jobId") Long jobId, @PathParam("position") Integer position) {
        ReportRequest request = reportRequest.get();
        request.setJobId(jobId);
        request.setPosition(position);
        // The listing is computed before the ReportRequest is processed, so one report call runs
        // two requests in sequence, each through process.
        request.setReportList(reports(jobId, position));
        return process(request);
    }

    @DELETE
    @RolesAllowed(Constants.USER_ROLE)
    public Response deleteAll(@QueryParam(ReportLink.PARAM_JOB_ID) Long jobId, @QueryParam(ReportLink.PARAM_POSITION) Integer position) {
        return delete(jobId, position);
    }

    @DELETE
    @Path("{jobId}")
    @RolesAllowed(Constants.USER_ROLE)
    public Response deleteJob(@PathParam("jobId") Long jobId) {
        // A null position widens the delete to the whole job, and deleteAll without query
        // parameters passes both values as null.
        return delete(jobId, null);
    }

    @DELETE
    @Path("{jobId}/{position}")
    @RolesAllowed(Constants.USER_ROLE)
    public Response delete(@PathParam("jobId") Long jobId, @PathParam("position") Integer position) {
        ReportDeleteRequest request = reportDeleteRequest.get();
        request.setJobId(jobId);
        request.setPosition(position);
        return process(request);
    }

    // All three listing paths share this helper, so a ReportListRequest is always filled the same
    // way.
    private ReportList reports(Long jobId, Integer position) {
        ReportListRequest request = reportListRequest.get();
        request.setJobId(jobId);
        request.setPosition(position);
        return process(request);
    }
}
