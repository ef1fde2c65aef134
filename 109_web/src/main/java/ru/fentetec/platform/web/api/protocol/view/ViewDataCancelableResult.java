/*
 * Cancelable ViewData reply that holds either rows or the state of a running job. setRows clears
 * Job and NextPingTimeout, and setNextPingTimeout clears the rows. setJob changes only the job
 * number.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewData")
public class ViewDataCancelableResult extends ViewDataResult implements IViewDataCancelableResult {

    /**
     * Integer rather than int, so a null value leaves the attribute out of the marshalled XML.
     */
    @XmlAttribute(name = "Job")
    private Integer jobNum;

    @XmlAttribute(name = "NextPingTimeout")
    private Integer nextPingTimeout;

    @Override
    public void setRows(List<ViewDataRow> rows) {
        super.setRows(rows);
        this.jobNum = null;
        this.nextPingTimeout = null;
    }

    @Override
    public void setJob(int jobNum) {
        this.jobNum = jobNum;
    }

    @Override
    public int getJob() {
        return jobNum;
    }

    @Override
    public void setNextPingTimeout(int nextPingTimeout) {
        this.nextPingTimeout = nextPingTimeout;
        this.rows = null;
    }

    @Override
    public int getNextPingTimeout() {
        return nextPingTimeout;
    }
}
