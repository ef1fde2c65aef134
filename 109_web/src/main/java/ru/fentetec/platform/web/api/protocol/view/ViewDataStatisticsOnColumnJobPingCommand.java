/*
 * Carries the job number of a column-statistics job in an XML ping command. JAXB fills the field
 * from the Job attribute, and getJob exposes it through IViewDataJobPingCommand.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataStatisticsOnColumnJobPing")
public class ViewDataStatisticsOnColumnJobPingCommand extends CommandBase implements IViewDataJobPingCommand {

    /**
     * This is a primitive int, so an omitted Job attribute leaves the value at 0.
     */
    @XmlAttribute(name = "Job")
    private int job;

    public void setJob(int job) {
        this.job = job;
    }

    @Override
    public int getJob() {
        return job;
    }
}
