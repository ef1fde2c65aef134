/*
 * Maps the ReportsStream response element: the base result content followed by zero or more
 * ReportBodyStream elements, with no wrapper element.
 */
package ru.fentetec.platform.web.api.protocol.report;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportsStream")
public class ReportBodyStreamResult extends Result {

	/**
	 * Starts empty so bodies can be added through getReports; setReports swaps in another
	 * collection, and that collection is what gets written.
	 */
	@XmlElement(name = "ReportBodyStream")
	private Collection<ReportBodyStream> reports = new ArrayList<ReportBodyStream>();

	public Collection<ReportBodyStream> getReports() {
		return reports;
	}

	public void setReports(Collection<ReportBodyStream> reports) {
		this.reports = reports;
	}

}
