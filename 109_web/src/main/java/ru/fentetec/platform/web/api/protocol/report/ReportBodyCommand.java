/*
 * Maps the ReportGet request element with optional OutType, Job and Pos attributes, which JAXB
 * reads directly into the fields.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportGet")
public class ReportBodyCommand extends CommandBase {
	@XmlAttribute(name = "OutType")
	private String outType;

	/**
	 * Job and Pos are boxed, so an absent attribute leaves null rather than 0, and code handling
	 * the command can tell the two apart.
	 */
	@XmlAttribute(name = "Job")
	private Long jobID;

	@XmlAttribute(name = "Pos")
	private Integer position;

	public String getOutType() {
		return outType;
	}

	public void setOutType(String outType) {
		this.outType = outType;
	}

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
