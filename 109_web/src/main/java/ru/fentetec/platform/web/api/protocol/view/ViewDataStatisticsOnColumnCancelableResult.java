/*
 * Statistics result that carries either the computed column statistics or the job number and next
 * ping timeout of a job. Each setter here clears the other group: setting any statistic nulls the
 * job fields, and setting the job or the timeout nulls all five statistics. Null attributes are
 * not written, so after a setter the XML shows only the group set last.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "StatisticsOnColumnCancelable")
public class ViewDataStatisticsOnColumnCancelableResult extends ViewDataStatisticsOnColumnResult implements IViewDataCancelableResult {
    /**
     * An Integer rather than an int, so clearJobData can null it and the Job attribute is then
     * left out.
     */
    @XmlAttribute(name = "Job")
    private Integer jobNum;
    @XmlAttribute(name = "NextPingTimeout")
    private Integer nextPingTimeout;

    @Override
    public void setAverage(String average) {
        this.average = average;
        clearJobData();
    }

    @Override
    public void setMinimum(String minimum) {
        this.minimum = minimum;
        clearJobData();
    }

    @Override
    public void setMaximum(String maximum) {
        this.maximum = maximum;
        clearJobData();
    }

    @Override
    public void setSum(String sum) {
        this.sum = sum;
        clearJobData();
    }

    @Override
    public void setCount(String count) {
        this.count = count;
        clearJobData();
    }

    @Override
    public void setJob(int jobNum) {
        this.jobNum = jobNum;
        clearStatictics();
    }

    /**
     * Call only after setJob. Once a statistic has been set, jobNum is null and unboxing it throws
     * NullPointerException.
     */
    @Override
    public int getJob() {
        return jobNum;
    }

    @Override
    public void setNextPingTimeout(int nextPingTimeout) {
        this.nextPingTimeout = nextPingTimeout;
        clearStatictics();
    }

    /**
     * Same rule as getJob: a timeout cleared by a statistic setter cannot be unboxed.
     */
    @Override
    public int getNextPingTimeout() {
        return nextPingTimeout;
    }

    private void clearJobData() {
        jobNum = null;
        nextPingTimeout = null;
    }

    private void clearStatictics() {
        average = null;
        minimum = null;
        maximum = null;
        sum = null;
        count = null;
    }
}
