/*
 * Maps the ReportGetStream request element: the same optional OutType, Job and Pos attributes as
 * ReportGet plus optional ContentType and Filename attributes, all read straight into the fields
 * by JAXB.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportGetStream")
public class ReportBodyStreamCommand extends CommandBase {

	@XmlAttribute(name = "OutType")
	private String outType;

	/**
	 * Job and Pos are boxed, so an attribute left out of the request stays null instead of
	 * becoming 0.
	 */
	@XmlAttribute(name = "Job")
	private Long jobID;

	@XmlAttribute(name = "Pos")
	private Integer position;

	/**
	 * ContentType and Filename are plain optional strings with no adapter, so an empty attribute
	 * stays an empty string and an absent one stays null.
	 */
	@XmlAttribute(name = "ContentType")
	private String contentType;

	@XmlAttribute(name = "Filename")
	private String filename;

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

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}
