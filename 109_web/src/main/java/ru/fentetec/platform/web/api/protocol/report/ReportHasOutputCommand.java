/*
 * Maps the ReportHasOutput request element, with a Job attribute and an optional Pos attribute.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportHasOutput")
public class ReportHasOutputCommand extends CommandBase {
    /**
     * Primitive long, so an absent Job attribute reads as 0.
     */
    @XmlAttribute(name = "Job")
    private long jobID;
    /**
     * Boxed, so an absent Pos stays null, unlike the Job field.
     */
    @XmlAttribute(name = "Pos")
    private Integer position;

    public long getJobID() {
        return jobID;
    }

    public void setJobID(long jobID) {
        this.jobID = jobID;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer pos) {
        this.position = pos;
    }
}
