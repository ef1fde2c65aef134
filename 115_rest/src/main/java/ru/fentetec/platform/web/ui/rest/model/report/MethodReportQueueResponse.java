package ru.fentetec.platform.web.ui.rest.model.report;

import javax.xml.bind.annotation.XmlRootElement;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.MethodBaseResponse;
import ru.fentetec.platform.web.ui.rest.model.value.ReportQueueValue;

/**
 * The answer to putting a report method in the queue: the method and its queued report.
 */
@XmlRootElement(name = "method")
public class MethodReportQueueResponse extends MethodBaseResponse {

    @Inject
    private ReportQueueValue report;

    public ReportQueueValue getReport() {
        return report;
    }

    public void setReport(ReportQueueValue report) {
        this.report = report;
    }
}
