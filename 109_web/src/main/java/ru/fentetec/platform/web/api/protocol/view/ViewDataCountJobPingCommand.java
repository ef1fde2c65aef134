/*
 * Ping request for a running count job: a ViewDataCountJobPing element whose Job attribute names
 * the job for IViewDataJobPingCommand.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataCountJobPing")
public class ViewDataCountJobPingCommand extends CommandBase implements IViewDataJobPingCommand {

    /**
     * Primitive int, so a request without the Job attribute yields 0.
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
