/*
 * Replies to a report queue request with the job number and the queue position, sent as attributes
 * of a ReportShortInfo element.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportShortInfo")
public class ReportQueueResult extends Result {

  /**
   * Both fields are primitive ints, so they are always written, as 0 when never set.
   */
  @XmlAttribute(name = "Job", required = true)
  private int jobID;

  @XmlAttribute(name = "Pos", required = true)
  private int position;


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

}
