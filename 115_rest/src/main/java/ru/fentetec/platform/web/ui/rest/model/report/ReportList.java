/*
 * A bean for the report list response: a "reports" root element whose ReportInfo items sit inside
 * a wrapper element, each written under its own root name.
 */
package ru.fentetec.platform.web.ui.rest.model.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.ModelLinks;

/**
 * The reports of the queue.
 */
@XmlRootElement(name = "reports")
public class ReportList extends ModelLinks {

    private List<ReportInfo> reports = new ArrayList<>();

    @XmlElementWrapper
    @XmlElementRef
    public List<ReportInfo> getReports() {
        return reports;
    }

    public void setReports(List<ReportInfo> reports) {
        this.reports = reports;
    }
}
