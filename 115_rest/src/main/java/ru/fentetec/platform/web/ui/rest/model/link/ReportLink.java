/*
 * Builds report hrefs under /rest/api/v1/report. build() places jobId and position as path
 * segments, while buildAll() places them as query parameters. download() only sets the relation to
 * DOWNLOAD and does not change the path.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("unused")
@XmlRootElement
public class ReportLink extends ObjectLink {

    public final static String PARAM_JOB_ID = "jobId";
    public final static String PARAM_POSITION = "position";

    @Inject
    private Provider<ReportLink> linkProvider;

    /**
     * Boxed so that null means not set.
     */
    private Long jobId;
    private Integer position;

    public ReportLink newInstance() {
        return linkProvider.get();
    }

    public ReportLink self() {
        super.setRel(ObjectLink.Relations.SELF);
        return this;
    }

    public ReportLink download() {
        super.setRel(ObjectLink.Relations.DOWNLOAD);
        return this;
    }

    public ReportLink jobId(Long jobId) {
        this.jobId = jobId;
        return this;
    }

    public ReportLink position(Integer position) {
        this.position = position;
        return this;
    }

    /**
     * With jobId 42 and position 3 this gives /rest/api/v1/report/42/3, while buildAll() gives
     * /rest/api/v1/report?jobId=42&position=3; null values are skipped in both.
     */
    public ReportLink build() {
        UriBuilder uriBuilder = getUriBuilder().path("/rest/api/v1/report");
        if (jobId != null) {
            uriBuilder.path(jobId.toString());
        }
        if (position != null) {
            uriBuilder.path(position.toString());
        }
        setHref(uriBuilder.build().toString());
        return this;
    }

    public ReportLink buildAll() {
        UriBuilder uriBuilder = getUriBuilder().path("/rest/api/v1/report");
        if (jobId != null) {
            uriBuilder.queryParam(PARAM_JOB_ID, jobId.toString());
        }
        if (position != null) {
            uriBuilder.queryParam(PARAM_POSITION, position.toString());
        }
        setHref(uriBuilder.build().toString());
        return this;
    }
}
