/*
 * Deletes a report by copying the session id and any present job id and position onto the injected
 * delete command, passing it to the API and answering with an empty 204 response; the command's
 * result is not used.
 */
package ru.fentetec.platform.web.ui.rest.request.report;

import com.google.inject.Inject;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand;

public class ReportDeleteRequest extends AbstractReportRequest<Response> {

    @Inject
    private ReportDeleteCommand reportDeleteCommand;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        // A null job id or position leaves that command field untouched instead of passing null;
        // the job id is narrowed with intValue.
        if (getJobId() != null) {
            reportDeleteCommand.setJobID(getJobId().intValue());
        }
        if (getPosition() != null) {
            reportDeleteCommand.setPosition(getPosition());
        }
        reportDeleteCommand.setSessionId(getSessionId());
        getApi().handle(reportDeleteCommand);

        return Response.noContent().build();
    }

}
