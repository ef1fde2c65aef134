/*
 * Maps the ReportsListGet request element with optional Job and Pos attributes, which JAXB reads
 * directly into the fields.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportsListGet")
public class ReportListCommand extends CommandBase {
	/**
	 * Boxed, so either attribute may be left out and reads as null rather than 0; the setters
	 * accept null as well.
	 */
	@XmlAttribute(name = "Job")
	private Long jobID;

	@XmlAttribute(name = "Pos")
	private Integer position;

	public Long getJobID() {
		return jobID;
	}

	public void setJobID(Long job) {
		this.jobID = job;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer pos) {
		this.position = pos;
	}

}
