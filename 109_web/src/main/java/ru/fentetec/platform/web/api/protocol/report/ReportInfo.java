/*
 * Describes one report job entry: job number, position, output name, target type, four timestamps,
 * state code and message, a properties string and an engine name. An instance is filled either
 * from a ReportJob object or from the current row of a JDBC result set, and the no-argument
 * constructor lets JAXB build one when reading XML. Every attribute is marked required, and the
 * non-primitive ones go through the util.xml required adapters when written or read.
 */
package ru.fentetec.platform.web.api.protocol.report;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.web.util.xml.DateRequiredAdapter;
import ru.fentetec.platform.web.util.xml.IntegerRequiredAdapter;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportInfo")
public class ReportInfo {

    /**
     * Job and Pos are primitive, so JAXB always writes them, with 0 when they were never set.
     */
    @XmlAttribute(name = "Job", required = true)
    private long jobID;

    @XmlAttribute(name = "Pos", required = true)
    private int position;

    @XmlAttribute(name = "OutName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String outName;

    @XmlAttribute(name = "ReportDrv", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String reportTargetType;

    @XmlAttribute(name = "DatePost", required = true)
    @XmlJavaTypeAdapter(DateRequiredAdapter.class)
    private Date datePost;

    @XmlAttribute(name = "DateSchedule", required = true)
    @XmlJavaTypeAdapter(DateRequiredAdapter.class)
    private Date dateScheduled;

    @XmlAttribute(name = "DateRun", required = true)
    @XmlJavaTypeAdapter(DateRequiredAdapter.class)
    private Date dateRun;

    @XmlAttribute(name = "DateExecuted", required = true)
    @XmlJavaTypeAdapter(DateRequiredAdapter.class)
    private Date dateExecuted;

    /**
     * Boxed, so a state code taken from a ReportJob can be null; the ResultSet constructor never
     * leaves it null.
     */
    @XmlAttribute(name = "StateCode", required = true)
    @XmlJavaTypeAdapter(IntegerRequiredAdapter.class)
    private Integer stateCode;

    @XmlAttribute(name = "StateMessage", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String stateMessage;

    @XmlAttribute(name = "Properties", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String propertiesString;

    @XmlAttribute(name = "Engine", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String engine;

    public ReportInfo() {}

    /**
     * Copies each field from the job one to one, with no conversion or null checks; a null job
     * throws NullPointerException on the first getter call.
     */
    public ReportInfo(ReportJob job) {
        this.jobID = job.getJobID();
        this.position = job.getPosition();
        this.outName = job.getOutName();
        this.reportTargetType = job.getReportTargetType();
        this.datePost = job.getDatePost();
        this.dateScheduled = job.getDateScheduled();
        this.dateRun = job.getDateRun();
        this.dateExecuted = job.getDateExecuted();
        this.stateCode = job.getStateCode();
        this.stateMessage = job.getStateMessage();
        this.propertiesString = job.getPropertiesString();
        this.engine = job.getEngine();
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have advanced it with next
     * first; each column is looked up by name, and a missing column throws SQLException.
     */
    public ReportInfo(ResultSet rs) throws SQLException {
        this.jobID = rs.getLong("JOB");
        this.position = rs.getInt("POS");
        this.outName = rs.getString("OUT_NAME");
        this.reportTargetType = rs.getString("REPORT_DRV");
        // getTimestamp returns a java.sql.Timestamp, which is a Date subclass, and returns null
        // when the column is SQL NULL.
        this.datePost = rs.getTimestamp("DATE_POST");
        this.dateScheduled = rs.getTimestamp("DATE_SCHEDULE");
        this.dateRun = rs.getTimestamp("DATE_RUN");
        this.dateExecuted = rs.getTimestamp("DATE_EXECUTED");
        // getInt returns 0 for SQL NULL, so a null state code in the table arrives here as 0, not
        // null.
        this.stateCode = rs.getInt("STATE_CODE");
        this.stateMessage = rs.getString("STATE_MSG");
        this.propertiesString = rs.getString("PROPERTIES");
        this.engine = rs.getString("ENGINE");
    }

    public long getJobID() {
        return jobID;
    }

    public int getPosition() {
        return position;
    }

    public String getOutName() {
        return outName;
    }

    public String getReportTargetType() {
        return reportTargetType;
    }

    public Date getDatePost() {
        return datePost;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public Date getDateRun() {
        return dateRun;
    }

    public Date getDateExecuted() {
        return dateExecuted;
    }

    public Integer getStateCode() {
        return stateCode;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public String getPropertiesString() {
        return propertiesString;
    }

    public String getEngine() {
        return engine;
    }
}
