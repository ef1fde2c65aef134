/*
 * Maps the ReportsList response element: the base result content followed by zero or more
 * ReportInfo elements, with no wrapper element around them.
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
@XmlRootElement(name = "ReportsList")
public class ReportListResult extends Result {

	/**
	 * Starts empty so entries can be added through getReports; an empty collection writes no
	 * ReportInfo elements.
	 */
	@XmlElement(name = "ReportInfo")
	private Collection<ReportInfo> reports = new ArrayList<ReportInfo>();

	public Collection<ReportInfo> getReports() {
		return reports;
	}

	public void setReports(Collection<ReportInfo> reports) {
		this.reports = reports;
	}

}
