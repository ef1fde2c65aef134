/*
 * Holds one KPI record: name, description, plan time, the SlaObject it applies to, a user, an
 * enabled flag, and sn and su values. String setters cut over-long input to a fixed length, so
 * stored text never exceeds those limits. Equality and hashing rest only on id, so a record with
 * no id equals nothing but itself. copy builds a new instance through the same setters.
 */
package ru.fentetec.platform.sla.impl.orm;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

public class Kpi implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id = null;
	private Long sn = null;
	private Long su = null;
	private String name = null;
	private String description = null;
	private Double planTime = null;
	private SlaObject slaObject = null;
	private String user = null;
	private boolean enabled = true;

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Keeps at most 100 characters: a 130-character name is stored as its first 100, and null
	 * passes through unchanged.
	 */
	public void setName(String name) {
		if (name != null && name.length() > 100)
			this.name = name.substring(0, 100);
		else
			this.name = name;
	}

	public String getName() {
		return name;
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

	public void setPlanTime(Double planTime) {
		this.planTime = planTime;
	}

	public Double getPlanTime() {
		return planTime;
	}

	public void setSlaObject(SlaObject slaObject) {
		this.slaObject = slaObject;
	}

	public SlaObject getSlaObject() {
		return slaObject;
	}
	
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// Without an id on both sides, only the reference check above can make two records equal.
		if ((obj instanceof Kpi) && (!this.isNull())) {
			Kpi other = (Kpi) obj;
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
		// Returns 0 for every id-less record, and the Long hash of id otherwise.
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

	/**
	 * The copy shares the same SlaObject reference, leaves user null and leaves enabled at its
	 * default of true, whatever this instance holds.
	 */
	public Kpi copy() {
		Kpi other = new Kpi();
		other.setId(this.getId());
		other.setName(this.getName());
		other.setPlanTime(this.getPlanTime());
		other.setSlaObject(this.getSlaObject());
		other.setSn(this.sn);
		other.setDescription(this.getDescription());
		other.setSu(this.getSu());
		return other;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public java.io.Serializable getIdentifier() {
		return (java.io.Serializable) id;
	}

}
