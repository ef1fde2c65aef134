package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Позиция задания очереди отчётов, строка таблицы ORSA_JOBS; ключ - задание и позиция.
 */
public class MetaOrsaJob extends StandardCoreObject implements IOrsaJob, Serializable {

	private static final long serialVersionUID = 1L;

	private Integer job;
	private Integer pos;
	private String userName;
	private String classId;
	private String methodId;
	private String reportName;
	private String outName;
	private String reportDrv;
	private String traceOpt;
	private Date datePos;
	private Date dateSchedule;
	private Integer priority;
	private Date dateRun;
	private Date dateExecuted;
	private Integer stateCode;
	private String stateMsg;
	private String properties;
	private String engine;

	public Integer getJob() {
		return job;
	}

	public void setJob(Integer job) {
		this.job = job;
	}

	public Integer getPos() {
		return pos;
	}

	public void setPos(Integer pos) {
		this.pos = pos;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getMethodId() {
		return methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public String getReportName() {
		return reportName;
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

	public String getReportDrv() {
		return reportDrv;
	}

	@Override
	public void setReportDrv(String reportDrv) {
		this.reportDrv = reportDrv;
	}

	public String getTraceOpt() {
		return traceOpt;
	}

	public void setTraceOpt(String traceOpt) {
		this.traceOpt = traceOpt;
	}

	/**
	 * When the position was posted to the queue.
	 */
	public Date getDatePos() {
		return datePos;
	}

	public void setDatePos(Date datePos) {
		this.datePos = datePos;
	}

	public Date getDateSchedule() {
		return dateSchedule;
	}

	@Override
	public void setDateSchedule(Date dateSchedule) {
		this.dateSchedule = dateSchedule;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getDateRun() {
		return dateRun;
	}

	@Override
	public void setDateRun(Date dateRun) {
		this.dateRun = dateRun;
	}

	public Date getDateExecuted() {
		return dateExecuted;
	}

	@Override
	public void setDateExecuted(Date dateExecuted) {
		this.dateExecuted = dateExecuted;
	}

	@Override
	public Integer getStateCode() {
		return stateCode;
	}

	@Override
	public void setStateCode(Integer stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateMsg() {
		return stateMsg;
	}

	@Override
	public void setStateMsg(String stateMsg) {
		this.stateMsg = stateMsg;
	}

	@Override
	public String getProperties() {
		return properties;
	}

	@Override
	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	/**
	 * Text of both key fields with a space between, e.g. "15 2" for job 15 and pos 2.
	 */
	@Override
	public Object getId() {
		return job + " " + pos;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaOrsaJob) {
			MetaOrsaJob other = (MetaOrsaJob) obj;
			return Objects.equals(job, other.job) && Objects.equals(pos, other.pos);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(job, pos);
	}
}
