/*
 * Report queue entry made from 'jobId,position' text that carries a self link and a download link
 * built from a ReportLink. newInstance passes the injected ReportLink on to a fresh object, and
 * parse fills the two fields and then adds the links.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.link.ReportLink;

@XmlRootElement
public class ReportQueueValue extends BaseValue {

    private String jobId;
    private String position;
    @Inject
    private ReportLink reportLink;

    /**
     * Copies the injected ReportLink by hand, because an object made with new gets no injection
     * from Guice.
     */
    public ReportQueueValue newInstance() {
        ReportQueueValue value = new ReportQueueValue();
        value.reportLink = reportLink;
        return value;
    }

    /**
     * Needs exactly two comma-separated parts, each trimmed: '42, 3' gives job 42 and position 3.
     * Empty input or any other count, like '1,2,3', leaves the object unchanged with no links.
     */
    public void parse(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return;
        }
        String[] values = value.split(",");
        if (values.length != 2) {
            return;
        }
        this.jobId = values[0].trim();
        this.position = values[1].trim();
        addLinks();
    }

    /**
     * jobId and position must hold numeric text, since they are converted with Long.valueOf and
     * Integer.valueOf. Each call adds another pair of links.
     */
    public void addLinks() {
        addLink(reportLink.newInstance()
                .self()
                .jobId(Long.valueOf(jobId))
                .position(Integer.valueOf(position))
                .buildAll());
        addLink(reportLink.newInstance()
                .download()
                .jobId(Long.valueOf(jobId))
                .position(Integer.valueOf(position)).build());
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
