/*
 * JAXB root element named report that carries one ReportQueueValue alongside the links inherited
 * from ModelLinks.
 */
package ru.fentetec.platform.web.ui.rest.model.report;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.ModelLinks;
import ru.fentetec.platform.web.ui.rest.model.value.ReportQueueValue;

@XmlRootElement(name = "report")
public class ReportResult extends ModelLinks {
    private ReportQueueValue report;

    public ReportQueueValue getReport() {
        return report;
    }

    public void setReport(ReportQueueValue report) {
        this.report = report;
    }
}
