/*
 * Embeddable JPA key made of three strings: methodId, reportParameter and methodParameter. Two
 * keys are equal only when all three match, with null matching null. hashCode mixes the same three
 * fields in the same order, so equal keys always hash alike.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class MetaMethodReportParamRelationPK implements Serializable {

	private static final long serialVersionUID = 1L;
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

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MetaMethodReportParamRelationPK)) {
			return false;
		}
		MetaMethodReportParamRelationPK castOther = (MetaMethodReportParamRelationPK) other;
		// Fields are compared position by position, so swapping the reportParameter and
		// methodParameter values gives an unequal key unless the two values are the same.
		if (Objects.equals(this.methodId, castOther.methodId)
				&& Objects.equals(this.reportParameter, castOther.reportParameter)
				&& Objects.equals(this.methodParameter, castOther.methodParameter)
		) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		// A null field adds 0; with all three null the result is ((17*31)*31)*31 = 506447 for
		// every such key.
		hash = hash * prime + (this.methodId != null ? this.methodId.hashCode() : 0);
		hash = hash * prime + (this.reportParameter != null ? this.reportParameter.hashCode() : 0);
		hash = hash * prime + (this.methodParameter != null ? this.methodParameter.hashCode() : 0);
		return hash;
	}
}
