/*
 * Fetches one report's output. After checking job id and position, it fills the injected
 * body-stream command, optionally taking content type and file name from the first entry of a
 * ReportList given through setReportList, and sends it to the API. A non-empty result becomes a
 * ReportResult with the job id and position, a self link and a download link built from the first
 * returned body; otherwise a not-found error is thrown.
 */
package ru.fentetec.platform.web.ui.rest.request.report;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamResult;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.UrlLink;
import ru.fentetec.platform.web.ui.rest.model.report.ReportList;
import ru.fentetec.platform.web.ui.rest.model.report.ReportResult;
import ru.fentetec.platform.web.ui.rest.model.value.ReportQueueValue;

public class ReportRequest extends AbstractReportRequest<ReportResult> {

    /**
     * Output type put on every body-stream command.
     */
    public static final String OUT = "out";
    @Inject
    private UrlLink urlLink;
    @Inject
    private ReportQueueValue reportQueueValue;

    @Inject
    private ReportBodyStreamCommand reportBodyStreamCommand;


    /**
     * Stays null unless setReportList is called before getResponse; only its first report is read.
     */
    private ReportList reportList;

    @Override
    protected ReportResult getResponse() throws InstantiationException, IllegalAccessException,
            ClassNotFoundException, SQLException, ApplicationException {

        // Both values are required here, whereas the list and delete requests accept nulls.
        checkNullParameter(getJobId(), "jobId");
        checkNullParameter(getPosition(), "position");

        reportBodyStreamCommand.setSessionId(getSessionId());
        reportBodyStreamCommand.setJobID(getJobId());
        reportBodyStreamCommand.setPosition(getPosition());
        reportBodyStreamCommand.setOutType(OUT);

        if (reportList != null && reportList.getReports() != null && !reportList.getReports().isEmpty()) {
            // File name joins outName and extension with a dot, e.g. outName report and extension
            // pdf give report.pdf.
            reportBodyStreamCommand.setContentType(reportList.getReports().get(0).getMediaType().toString());
            reportBodyStreamCommand.setFilename(
                    reportList.getReports().get(0).getOutName() + "." + reportList.getReports().get(0).getExtension());
        }
        ReportBodyStreamResult reports = getApi().handle(reportBodyStreamCommand);
        String outName = null;
        if (reports != null && reports.getReports() != null && !reports.getReports().isEmpty()) {

            ReportResult reportResult = new ReportResult();
            // Stored as strings, e.g. job id 42 becomes "42".
            reportQueueValue.setJobId(String.valueOf(getJobId()));
            reportQueueValue.setPosition(String.valueOf(getPosition()));
            reportResult.setReport(reportQueueValue);
            reportResult.addLink(reportLink.newInstance().self().jobId(getJobId()).position(getPosition()).build());
            // The download link is the first returned body part: each part is a whole address
            outName = reports
                    .getReports()
                    .stream()
                    .map(r -> Strings.nullToEmpty(r.getBody()))
                    .findFirst()
                    .get();
            // A null body gives an empty URL rather than a failure; get() cannot fail since the
            // list was checked non-empty.
            reportResult.addLink(
                    urlLink.newInstance()
                            .setRel(ObjectLink.Relations.DOWNLOAD)
                            .url(outName)
                            .build());

            return reportResult;
        } else {
            // Reached when the API returns null, a null list or an empty list.
            throw new ResourceNotFoundException(Messages.getString("REPORT_RESULT_NOT_FOUND"));
        }
    }

    public void setReportList(ReportList reportList) {
        this.reportList = reportList;
    }
}
