package ru.fentetec.platform.core.container.orm;

import java.io.Serializable;

/**
 * One output of a report job (a row of ORSA_JOBS_OUT): its type, the client path and, when read,
 * the body.
 */
public class ReportOutput implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long jobID;

	private Integer pos;

	private String outType;

	private String clientPath;

	private byte[] data;

	public Long getJobID() {
		return jobID;
	}

	public void setJobID(Long jobID) {
		this.jobID = jobID;
	}

	public Integer getPos() {
		return pos;
	}

	public void setPos(Integer pos) {
		this.pos = pos;
	}

	public String getOutType() {
		return outType;
	}

	public void setOutType(String outType) {
		this.outType = outType;
	}

	public String getClientPath() {
		return clientPath;
	}

	public void setClientPath(String clientPath) {
		this.clientPath = clientPath;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
