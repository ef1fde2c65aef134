/*
 * Maps the Reports response element: the base result content followed by zero or more ReportBody
 * elements written directly under it, with no wrapper element.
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
@XmlRootElement(name = "Reports")
public class ReportBodyResult extends Result {

	/**
	 * Starts empty so callers can add bodies through getReports; an empty collection writes no
	 * ReportBody elements.
	 */
	@XmlElement(name = "ReportBody")
	private Collection<ReportBody> reports = new ArrayList<ReportBody>();

	public Collection<ReportBody> getReports() {
		return reports;
	}

	public void setReports(Collection<ReportBody> reports) {
		this.reports = reports;
	}
}
