/*
 * Holds one named setting as parameter and value text with a description, plus id, sn and su
 * values. Setters cut parameter and value to 100 characters and description to 2000. Equality and
 * hashing depend only on id, as in Kpi, KpiAction and KpiMeasure.
 */
package ru.fentetec.platform.sla.impl.orm;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

public class SlaSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id = null;
	private Long sn = null;
	private Long su = null;
	private String parameter = null;
	private String value = null;
	private String description = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setParameter(String parameter) {
		if (parameter != null && parameter.length() > 100)
			this.parameter = parameter.substring(0, 100);
		else
			this.parameter = parameter;
	}

	public String getParameter() {
		return parameter;
	}

	/**
	 * Values longer than 100 characters keep only their first 100, so a stored value may differ
	 * from what was passed in.
	 */
	public void setValue(String value) {
		if (value != null && value.length() > 100)
			this.value = value.substring(0, 100);
		else
			this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setDescription(String description) {
		if (description != null && description.length() > 2000)
			this.description = description.substring(0, 2000);
		else
			this.description = description;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// Settings without an id match nothing but themselves, and two settings with the same
		// parameter but different ids are not equal.
		if ((obj instanceof SlaSettings) && (!this.isNull())) {
			SlaSettings other = (SlaSettings) obj;
			if (other.isNull())
				return false;
			return ObjectUtils.equals(other.getId(), this.getId());
		}
		return false;
	}

	public boolean isNull() {
		return (this.getId() == null);
	}

	@Override
	public int hashCode() {
		return (this.isNull() ? 0 : this.getId().hashCode());
	}

	public void setSn(Long sn) {
		this.sn = sn;
	}

	public Long getSn() {
		return sn;
	}

	public void setSu(Long su) {
		this.su = su;
	}

	public Long getSu() {
		return su;
	}

	public java.io.Serializable getIdentifier() {
		return (java.io.Serializable) id;
	}

}
