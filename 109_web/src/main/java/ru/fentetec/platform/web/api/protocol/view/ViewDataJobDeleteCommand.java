/*
 * XML command "ViewDataJobDelete" that carries the number of the job to delete in its Job
 * attribute. It reports a view-type command object with no view, class or object named.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * Команда, удаляющая job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewDataJobDelete")
public class ViewDataJobDeleteCommand extends CommandBase {
    /**
     * A primitive int, so it stays 0 when the Job attribute is absent.
     */
    @XmlAttribute(name = "Job")
    private int job;

    public void setJob(int job) {
        this.job = job;
    }

    public int getJob() {
        return job;
    }

    @Override
    public CommandObject getCommandObject() {
        return new CommandObject(null, null, null, CommandObject.CommandObjectType.VIEW_TYPE);
    }


}
