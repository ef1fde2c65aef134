/*
 * Polls a queued view query by job number and turns its answer into a View. The view's metadata is
 * looked up by shortName, and a columns processor is prepared for the requested columns. Then the
 * ping command for the session's job goes to the API, and ViewGetRequest.fill builds the View from
 * the result with the queue link and a rows processor provider. The self link is added last, so it
 * carries the same shortName, job and columns.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import java.sql.SQLException;
import java.util.stream.Collectors;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.View;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewQueueLink;

/**
 * Asks the queue for a view query: its rows when done, else the queue link again with the delay.
 */
public class ViewQueueCheckRequest extends ViewRequest<View> {

    @Inject
    private ViewDataJobPingCommand command;
    @Inject
    private Provider<ViewDataColumnsProcessor> columnsProcessorProvider;
    @Inject
    private Provider<ViewDataRowsProcessor> rowsProcessorProvider;
    @Inject
    private ViewQueueLink viewQueueLink;
    @Inject
    private View view;

    private Integer jobNum;

    @Override
    protected View getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        checkNullParameter(jobNum, "jobNum");
        MetaView metaView = metaModel.getViewByShortName(shortName);
        // An unknown shortName stops the request before the job is pinged, with the view-not-found
        // message formatted around the name.
        if (metaView == null) {
            throw new ResourceNotFoundException(String.format(Messages.getString("VIEW_NOT_FOUND"), shortName));
        }
        ViewDataColumnsProcessor columnsProcessor = columnsProcessorProvider.get();
        columnsProcessor.setMetaView(metaView);
        // The processor gets upper-cased names, e.g. [name, Id] becomes [NAME, ID], while fill and
        // the self link get the list as the client sent it.
        columnsProcessor.setFilterColumns(getFilterColumns().stream().map(String::toUpperCase).collect(Collectors.toList()));

        command.setSessionId(getSessionId());
        command.setJob(jobNum);
        ViewDataCancelableResult result = getApi().handle(command);
        ViewGetRequest.fill(view, metaView, columnsProcessor, result, viewQueueLink, getFilterColumns(), rowsProcessorProvider);
        view.addLink(getSelfLink());
        return view;
    }

    @Override
    protected ObjectLink getSelfLink() {
        if (jobNum == null) {
            return null;
        }
        return viewQueueLink.newInstance().self().shortName(shortName).jobNum(jobNum).columns(getFilterColumns()).build();
    }

    public void setJobNum(Integer jobNum) {
        this.jobNum = jobNum;
    }
}
