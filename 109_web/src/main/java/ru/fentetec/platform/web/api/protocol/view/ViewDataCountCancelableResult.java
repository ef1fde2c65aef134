/*
 * Cancelable count reply: a CountCancelable element that holds either the count value or the state
 * of a running job. Setting the value clears Job and NextPingTimeout, while setting either job
 * field clears the value. Whichever kind of setter ran last decides which form is marshalled.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CountCancelable")
public class ViewDataCountCancelableResult extends ViewDataCountResult
        implements IViewDataCancelableResult {

    /**
     * Nullable, so the attribute is omitted while a value is present.
     */
    @XmlAttribute(name = "Job")
    private Integer jobNum;

    @XmlAttribute(name = "NextPingTimeout")
    private Integer nextPingTimeout;

    @Override
    public void setValue(String value) {
        this.value = value;
        this.jobNum = null;
        this.nextPingTimeout = null;
    }

    @Override
    public void setJob(int jobNum) {
        this.jobNum = jobNum;
        this.value = null;
    }

    @Override
    public int getJob() {
        return jobNum;
    }

    @Override
    public void setNextPingTimeout(int nextPingTimeout) {
        this.nextPingTimeout = nextPingTimeout;
        this.value = null;
    }

    @Override
    public int getNextPingTimeout() {
        return nextPingTimeout;
    }
}
