/*
 * Links a method parameter to a report parameter of a named report. The owning method is held both
 * as a MetaMethod reference and as methodId, and setMethod and setMethodId do not update each
 * other.
 */
package ru.fentetec.platform.core.model;

public class MetaMethodReportParamRelation implements IMetaObject {

	private static final long serialVersionUID = 1L;
	private MetaMethod method;
	/**
	 * procParam and reportName sit beside the three strings that MetaMethodReportParamRelationPK
	 * uses as its key, but they are not part of that key.
	 */
	private String procParam;
	private String reportName;
	private String methodId;
	private String reportParameter;
	private String methodParameter;
	
	public String getMethodId() {
		return this.methodId;
	}
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	
	public String getReportParameter() {
		return this.reportParameter;
	}
	public void setReportParameter(String reportParameter) {
		this.reportParameter = reportParameter;
	}
	public String getMethodParameter() {
		return this.methodParameter;
	}
	public void setMethodParameter(String methodParameter) {
		this.methodParameter = methodParameter;
	}

	public MetaMethod getMethod() {
		return this.method;
	}
	public void setMethod(MetaMethod method) {
		this.method = method;
	}

	public String getProcParam() {
		return this.procParam;
	}

	public void setProcParam(String procParam) {
		this.procParam = procParam;
	}

	public String getReportName() {
		return this.reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
}
