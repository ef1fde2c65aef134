/*
 * XML command "ViewDataJobPing" that carries only a job number, read from the Job attribute and
 * exposed through getJob from IViewDataJobPingCommand. A missing attribute leaves the number at 0.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда, проверяющая job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataJobPing")
public class ViewDataJobPingCommand extends CommandBase implements IViewDataJobPingCommand {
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
