/*
 * Holds one timed action: info text, four Double durations (full, server, application, user),
 * start and finish dates, the SlaObject acted on, a measure value, and sn and su values. Every
 * field is set and read on its own, and no setter checks how the durations or dates relate.
 * Equality and hashing depend only on id, so records that have no id compare equal only to
 * themselves.
 */
package ru.fentetec.platform.sla.impl.orm;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class KpiAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id = null;
	private Long sn = null;
	private Long su = null;
	private String info = null;
	private Double fullTime = null;
	private Double serverTime = null;
	private Double applicationTime = null;
	private Double userTime = null;
	private Date startTime = null;
	private Date finishTime = null;
	private SlaObject actionObject = null;
	private Long measure = null;

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Keeps at most 2000 characters: a 2500-character info string is stored as its first 2000, and
	 * null stays null.
	 */
	public void setInfo(String info) {
		if (info != null && info.length() > 2000)
			this.info = info.substring(0, 2000);
		else
			this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public Double getFullTime() {
		return fullTime;
	}

	public void setFullTime(Double fullTime) {
		this.fullTime = fullTime;
	}

	public Double getServerTime() {
		return serverTime;
	}

	public void setServerTime(Double serverTime) {
		this.serverTime = serverTime;
	}

	public Double getApplicationTime() {
		return applicationTime;
	}

	public void setApplicationTime(Double applicationTime) {
		this.applicationTime = applicationTime;
	}

	public void setUserTime(Double userTime) {
		this.userTime = userTime;
	}

	public Double getUserTime() {
		return userTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setActionObject(SlaObject actionObject) {
		this.actionObject = actionObject;
	}

	public SlaObject getActionObject() {
		return actionObject;
	}

	public void setMeasure(Long measure) {
		this.measure = measure;
	}

	public Long getMeasure() {
		return measure;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// Both sides need a non-null id, so two id-less actions differ even when every other field
		// matches.
		if ((obj instanceof KpiAction) && (!this.isNull())) {
			KpiAction other = (KpiAction) obj;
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
		// Equal ids give equal hashes, and every id-less action hashes to 0.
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
	 * Returns the id typed as Serializable, or null while no id is set.
	 */
	public java.io.Serializable getIdentifier() {
		return (java.io.Serializable) id;
	}

}
