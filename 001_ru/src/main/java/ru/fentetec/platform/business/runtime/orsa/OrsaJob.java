/*
 * Holds one queued job record as a mutable bean with no logic beyond field access. It carries what
 * to run (user, class, method, report, output name, driver, trace options, properties), when
 * (queue, schedule, run and execution dates, plus priority), the outcome (state code and message)
 * and where it ran (server, engine). Its identity is the pair of job and pos, which getId joins
 * into one string.
 */
package ru.fentetec.platform.business.runtime.orsa;

import java.util.Date;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.IOrsaJob;

public class OrsaJob extends StandardCoreObject implements IOrsaJob {
    
    /**
     * Explicit serialization version for this serializable core object; keep it in step with
     * incompatible field changes, or deserializing stored instances may fail or map fields
     * wrongly.
     */
    private static final long  serialVersionUID = 1L;
    
    /**
     * Together with pos, this forms the identity returned by getId, so both should be set before
     * the object is used as a key.
     */
    private Integer job;
    private Integer pos;
    private String userName;
    private String classId;
    private String methodId;
    private String reportName;
    private String outName;
    private String reportDrv;
    private String traceOpt;
    /**
     * Both dates default to the construction time, so a fresh job keeps that moment until
     * setDatePos or setDateSchedule replaces it.
     */
    private Date datePos = new Date();
    private Date dateSchedule = new Date();
    /**
     * Starts at 0, while the other Integer fields start as null.
     */
    private Integer priority = 0;
    private Date dateRun;
    private Date dateExecuted;
    private Integer stateCode;
    private String stateMsg;
    private String properties;
    private String serverExecuted;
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

    public String getServerExecuted() {
        return serverExecuted;
    }

    public void setServerExecuted(String serverExecuted) {
        this.serverExecuted = serverExecuted;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    /**
     * Joins the two parts with one space: job 12 and pos 3 give "12 3". A null part becomes the
     * text "null", so job unset and pos 3 give "null 3".
     */
    @Override
    public Object getId() {
        return job + " " + pos;
    }
}
