/*
 * A persistent report job queue entry keyed by jobID plus position. It carries the owner, the
 * report class and method, output and trace settings, the engine, the priority, four timestamps
 * and a state. Equality and hashing use only the key. Changing other fields of an instance held in
 * a hash set or map is harmless, but changing jobID or position while it is held there makes it
 * unreachable.
 */
package ru.fentetec.platform.core.container.orm;

import java.util.Date;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * A position of a report job queue (table ORSA_JOBS), identified by the job id and the position.
 * An instance with only these two set serves as the identifier for lookups.
 */
public class ReportJob extends CoreObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The first half of the key. Because position completes the key, one job id can appear at
	 * several positions.
	 */
	private Long jobID;

	private Integer position;

	private User ownerUser;

	private MetaClass reportClass;

	private MetaMethod reportMethod;

	private String reportName;

	private String outName;

	private String reportTargetType;

	private String traceOptions;

	private String propertiesString;

	private String engine;

	private Integer priority;

	/**
	 * The four dates are independent fields, and nothing in this class orders or checks them
	 * against each other.
	 */
	private Date datePost;

	private Date dateScheduled;

	private Date dateRun;

	private Date dateExecuted;

	/**
	 * stateCode and stateMessage are set separately, so nothing here keeps them consistent.
	 */
	private Integer stateCode;

	private String stateMessage;

	public Long getJobID() {
		return jobID;
	}

	public void setJobID(Long jobID) {
		this.jobID = jobID;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public void setOwnerUser(User ownerUser) {
		this.ownerUser = ownerUser;
	}

	public void setReportClass(MetaClass reportClass) {
		this.reportClass = reportClass;
	}

	public void setReportMethod(MetaMethod reportMethod) {
		this.reportMethod = reportMethod;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getOutName() {
		return outName;
	}

	public void setOutName(String outName) {
		this.outName = outName;
	}

	/**
	 * The report driver the job renders with.
	 */
	public String getReportTargetType() {
		return reportTargetType;
	}

	public void setTraceOptions(String traceOptions) {
		this.traceOptions = traceOptions;
	}

	public String getPropertiesString() {
		return propertiesString;
	}

	public void setPropertiesString(String propertiesString) {
		this.propertiesString = propertiesString;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getDatePost() {
		return datePost;
	}

	public void setDatePost(Date datePost) {
		this.datePost = datePost;
	}

	public Date getDateScheduled() {
		return dateScheduled;
	}

	public void setDateScheduled(Date dateScheduled) {
		this.dateScheduled = dateScheduled;
	}

	public Date getDateRun() {
		return dateRun;
	}

	public void setDateRun(Date dateRun) {
		this.dateRun = dateRun;
	}

	public Date getDateExecuted() {
		return dateExecuted;
	}

	public void setDateExecuted(Date dateExecuted) {
		this.dateExecuted = dateExecuted;
	}

	public Integer getStateCode() {
		return stateCode;
	}

	public void setStateCode(Integer stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateMessage() {
		return stateMessage;
	}

	public void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReportJob)) {
			return false;
		}
		ReportJob other = (ReportJob) obj;
		// Objects.equals treats two null keys as equal, so two instances whose jobID and position
		// are both unset are equal.
		return Objects.equals(jobID, other.jobID) && Objects.equals(position, other.position);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, which keeps equal instances in the same
		// hash bucket, including when both keys are null.
		return Objects.hash(jobID, position);
	}
}
