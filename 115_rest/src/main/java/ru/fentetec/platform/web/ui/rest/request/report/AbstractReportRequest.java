/*
 * Base for requests on the report queue. It holds the job id and position, which subclasses read
 * through the getters, and builds the self link from them with the injected ReportLink.
 */
package ru.fentetec.platform.web.ui.rest.request.report;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ReportLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * A request on the report queue: a job and a position in it.
 */
public abstract class AbstractReportRequest<T> extends Request<T> {

	@Inject
	protected ReportLink reportLink;

	private Long jobId;
	private Integer position;

	@Override
	protected ObjectLink getSelfLink() {
		// Both values are passed to the link builder even when they are null.
		return reportLink.newInstance().self().jobId(jobId).position(position).build();
	}

	protected Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	protected Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
