package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * Binds a report parameter to a parameter of the method that starts the report (table
 * REPORT_PARAM_RELATIONS). The three columns together form the key.
 */
public class ReportParamRelation extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String methodId;

	private String reportParameterName;

	private String methodParameterName;

	public String getReportParameterName() {
		return reportParameterName;
	}

	public String getMethodParameterName() {
		return methodParameterName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReportParamRelation)) {
			return false;
		}
		ReportParamRelation other = (ReportParamRelation) obj;
		return Objects.equals(methodId, other.methodId)
				&& Objects.equals(reportParameterName, other.reportParameterName)
				&& Objects.equals(methodParameterName, other.methodParameterName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(methodId, reportParameterName, methodParameterName);
	}
}
