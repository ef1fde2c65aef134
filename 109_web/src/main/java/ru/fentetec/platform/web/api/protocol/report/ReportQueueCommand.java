/*
 * Describes a request to queue a report job, read from a ReportQueue element whose attributes map
 * onto the fields below. Access is by field, so JAXB fills the fields directly and the getters and
 * setters are for the code that handles the command. A missing int attribute leaves 0, and a
 * missing string or date attribute leaves null.
 */
package ru.fentetec.platform.web.api.protocol.report;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportQueue")
public class ReportQueueCommand extends CommandBase {

  /**
   * Primitive, so a missing Job attribute reads as 0 and marshalling always writes a value, as
   * does Pos.
   */
  @XmlAttribute(name = "Job")
  private int jobID;

  @XmlAttribute(name = "Pos")
  private int position;

  @XmlAttribute(name = "ClassID")
  private String classID;

  @XmlAttribute(name = "MethodID")
  private String methodID;

  /**
   * Parameters, Properties and TraceOptions each arrive as one opaque string; this class does not
   * split or check them.
   */
  @XmlAttribute(name = "Parameters")
  private String parametersString;

  @XmlAttribute(name = "ReportName")
  private String reportName;

  @XmlAttribute(name = "OutName")
  private String outName;

  @XmlAttribute(name = "Properties")
  private String propertiesString;

  /**
   * The XML name ReportDrv differs from the field name, so renaming the field keeps the wire
   * format; only a change to the annotation name alters it.
   */
  @XmlAttribute(name = "ReportDrv")
  private String reportTargetType;

  @XmlAttribute(name = "TraceOptions")
  private String traceOptionsString;

  /**
   * No field-level adapter is named here, so conversion falls to the Date adapter registered for
   * the package in package-info.
   */
  @XmlAttribute(name = "DateShedule")
  private Date dateSchedule;

  /**
   * Also primitive: 0 when the attribute is absent, and always written on output.
   */
  @XmlAttribute(name = "Priority")
  private int priority;


  public int getJobID() {
    return jobID;
  }

  public void setJobID(int jobID) {
    this.jobID = jobID;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getClassID() {
    return classID;
  }

  public void setClassID(String classID) {
    this.classID = classID;
  }

  public String getMethodID() {
    return methodID;
  }

  public void setMethodID(String methodID) {
    this.methodID = methodID;
  }

  public String getParametersString() {
    return parametersString;
  }

  public void setParametersString(String parametersString) {
    this.parametersString = parametersString;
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

  public String getPropertiesString() {
    return propertiesString;
  }

  public void setPropertiesString(String propertiesString) {
    this.propertiesString = propertiesString;
  }

  public String getReportTargetType() {
    return reportTargetType;
  }

  public void setReportTargetType(String reportTargetType) {
    this.reportTargetType = reportTargetType;
  }

  public String getTraceOptionsString() {
    return traceOptionsString;
  }

  public void setTraceOptionsString(String traceOptionsString) {
    this.traceOptionsString = traceOptionsString;
  }

  public Date getDateSchedule() {
    return dateSchedule;
  }

  public void setDateSchedule(Date dateSchedule) {
    this.dateSchedule = dateSchedule;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

}
