/*
 * Maps the ReportDelete request element, with Job and Pos attributes both held as primitive int
 * values.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportDelete")
public class ReportDeleteCommand extends CommandBase {

    /**
     * Primitive fields keep 0 when the attribute is absent, so a missing Job or Pos cannot be told
     * apart from an explicit 0.
     */
    @XmlAttribute(name = "Job")
    private int jobID;

    @XmlAttribute(name = "Pos")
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
