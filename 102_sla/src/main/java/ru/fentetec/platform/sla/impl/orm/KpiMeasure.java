/*
 * Holds one measurement: user, two text identifiers (httpId and rtlId), start and finish dates,
 * five Double durations including serviceTime, a kpi value, and sn and su values. The three text
 * setters cut input to 100 characters, while all other setters store what they are given. The kpi
 * field is a plain Long rather than a Kpi object, so this class holds no Kpi reference. Equality
 * and hashing depend only on id.
 */
package ru.fentetec.platform.sla.impl.orm;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class KpiMeasure implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id = null;
	private Long sn = null;
	private Long su = null;
	private String user = null;
	private String httpId = null;
	private String rtlId = null;
	private Date startTime = null;
	private Date finishTime = null;
	private Double serviceTime = null;
	private Double fullTime = null;
	private Double serverTime = null;
	private Double applicationTime = null;
	private Double userTime = null;
	private Long kpi = null;

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Truncates to 100 characters: a 120-character user becomes its first 100, while shorter
	 * values and null are stored unchanged.
	 */
	public void setUser(String user) {
		if (user != null && user.length() > 100)
			this.user = user.substring(0, 100);
		else
			this.user = user;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Uses the same 100-character cut as setUser; an id of exactly 100 characters is kept whole,
	 * since only a length above 100 triggers it.
	 */
	public void setHttpId(String httpId) {
		if (httpId != null && httpId.length() > 100)
			this.httpId = httpId.substring(0, 100);
		else
			this.httpId = httpId;
	}

	public String getHttpId() {
		return httpId;
	}

	public void setRtlId(String rtlId) {
		if (rtlId != null && rtlId.length() > 100)
			this.rtlId = rtlId.substring(0, 100);
		else
			this.rtlId = rtlId;
	}

	public String getRtlId() {
		return rtlId;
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

	public void setServiceTime(Double serviceTime) {
		this.serviceTime = serviceTime;
	}

	public Double getServiceTime() {
		return serviceTime;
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

	public Double getUserTime() {
		return userTime;
	}

	public void setUserTime(Double userTime) {
		this.userTime = userTime;
	}

	public void setKpi(Long kpi) {
		this.kpi = kpi;
	}

	public Long getKpi() {
		return kpi;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// A measure with a null id equals only itself, through the reference check; otherwise both
		// ids must be non-null and equal.
		if ((obj instanceof KpiMeasure) && (!this.isNull())) {
			KpiMeasure other = (KpiMeasure) obj;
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
		// Matches equals: 0 for id-less measures, and the Long hash of id otherwise.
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
