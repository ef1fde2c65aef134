/*
 * Lists reports by filling the injected list command with session id, job id and position, sending
 * it to the API, and turning each returned entry through the injected ReportInfo factory into a
 * ReportList with a self link carrying the same filters.
 */
package ru.fentetec.platform.web.ui.rest.request.report;

import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.stream.Collectors;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.report.ReportListCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListResult;
import ru.fentetec.platform.web.ui.rest.model.report.ReportInfo;
import ru.fentetec.platform.web.ui.rest.model.report.ReportList;

public class ReportListRequest extends AbstractReportRequest<ReportList> {

    @Inject
    private ReportListCommand reportListCommand;
    @Inject
    private ReportInfo reportInfo;

    @Override
    protected ReportList getResponse() throws InstantiationException, IllegalAccessException,
            ClassNotFoundException, SQLException, ApplicationException {

        // Unlike the delete request, job id and position are set even when null.
        reportListCommand.setSessionId(getSessionId());
        reportListCommand.setJobID(getJobId());
        reportListCommand.setPosition(getPosition());
        ReportListResult reports = getApi().handle(reportListCommand);
        ReportList reportList = new ReportList();
        // A null result or null report list gives a ReportList with no reports set, but the self
        // link is still added below.
        if (reports != null && reports.getReports() != null) {
            // Ascending by job id; the sort is stable, so entries sharing a job id keep the order
            // the API returned.
            reportList.setReports(reports.getReports()
                    .stream()
                    .sorted((a1, a2) -> Long.compare(a1.getJobID(), a2.getJobID()))
                    .map(reportInfo::newInstance).collect(Collectors.toList()));
        }

        reportList.addLink(reportLink.newInstance().self().jobId(getJobId()).position(getPosition()).buildAll());

        return reportList;
    }

    public void setReportListCommand(ReportListCommand reportListCommand) {
        this.reportListCommand = reportListCommand;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }
}
