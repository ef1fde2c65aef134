/*
 * Cancels a view query job of the session. The job number set through setJobNum goes, with the
 * session id, into the injected delete command, which the API handles, and the answer carries no
 * body. The self link names the job, so it exists only once jobNum is set.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import com.google.inject.Inject;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobDeleteCommand;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewQueueLink;

/**
 * Cancels a queued view query.
 */
public class ViewQueueCancelRequest extends ViewRequest<Response> {

    @Inject
    private ViewDataJobDeleteCommand command;
    @Inject
    private ViewQueueLink viewQueueLink;

    private Integer jobNum;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        // jobNum is checked before anything else, so no command reaches the API without a job.
        checkNullParameter(jobNum, "jobNum");
        command.setSessionId(getSessionId());
        command.setJob(jobNum);
        getApi().handle(command);
        return Response.noContent().build();
    }

    @Override
    protected ObjectLink getSelfLink() {
        return jobNum == null ? null : viewQueueLink.newInstance().self().shortName(shortName).jobNum(jobNum).build();
    }

    public void setJobNum(Integer jobNum) {
        this.jobNum = jobNum;
    }
}
