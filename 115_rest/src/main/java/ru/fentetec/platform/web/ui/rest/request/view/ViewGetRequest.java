/*
 * Answers a view's data. It resolves the view from the metamodel and works out its columns. It
 * then fills the cancelable view data command with the row limit and the object, collection,
 * class, dynamic, referencing and dependency filters, sends it through the Web API and lets fill
 * turn the result into the injected View. A result without rows means the query was queued, and
 * the View then carries a queue link and a retry delay. Parameters come from the setters or from
 * setProperties, before process is called.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.view.ViewQueue;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.View;
import ru.fentetec.platform.web.ui.rest.model.ViewColumn;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewQueueLink;

/**
 * The rows of a view with its filters. A query the server puts in its queue answers the queue
 * link and the delay after which to ask it.
 */
public class ViewGetRequest extends ViewRequest<View> {

    @Inject
    private ViewDataCancelableCommand command;
    @Inject
    private ViewFilterProcessor viewFilterProcessor;
    @Inject
    private ReferencingFilterProcessor referencingFilterProcessor;
    @Inject
    private DependencyFilterProcessor dependencyFilterProcessor;
    @Inject
    private Provider<ViewDataColumnsProcessor> columnsProcessorProvider;
    @Inject
    private Provider<ViewDataRowsProcessor> rowsProcessorProvider;
    @Inject
    private ViewQueueLink viewQueueLink;
    @Inject
    private View view;

    private FilterExtended filterExtended;

    @Override
    protected View getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        // The view is resolved first, so an unknown view fails with ResourceNotFoundException
        // before any command is built.
        MetaView metaView = getMetaView();

        ViewDataColumnsProcessor columnsProcessor = columnsProcessorProvider.get();
        columnsProcessor.setMetaView(metaView);
        // The columns processor gets upper-cased column names, while the queue link in fill gets
        // the names as they were requested.
        columnsProcessor.setFilterColumns(getFilterColumns().stream().map(String::toUpperCase).collect(Collectors.toList()));
        // Holds all the view's columns; the dynamic, referencing and dependency filter processors
        // below receive this collection.
        Collection<ViewColumn> columns = columnsProcessor.getAllColumns().values();

        command.setSessionId(getSessionId());
        command.setClassID(metaView.getOwnerClass().getId());
        command.setViewShortName(metaView.getShortName());
        // A zero or negative limit leaves the command's row limit unset.
        if (getMaxResults() > 0) {
            command.setRowsLimit(String.valueOf(getMaxResults()));
        }
        // The object, collection, class and dynamic filters are always set, with whatever the
        // processor returns when a parameter is missing.
        command.setObjectFilter(viewFilterProcessor.getObjectFilter(objectId));
        command.setCollectionFilter(viewFilterProcessor.getCollectionFilter(getCollectionId()));
        command.setClassFilter(viewFilterProcessor.getClassFilter(getClassFilter()));
        command.setDynamicFilterBind(viewFilterProcessor.getDynamicFilterBind(getFilter(), getFilterBinds(), getFilterTypes(),
                filterExtended, columns));
        // The referencing and dependency filters are set only when they were given; otherwise the
        // command keeps its own value.
        if (!Strings.isNullOrEmpty(getReferencingFilter())) {
            command.setReferencingFilter(referencingFilterProcessor.process(getReferencingFilter(), columns, metaView.getShortName()));
        }
        if (!getDependencyFilters().isEmpty()) {
            command.setDependencyFilter(dependencyFilterProcessor.process(getDependencyFilters(), columns, isDependencyFilterIgnoreCase()));
        }

        ViewDataCancelableResult result = getApi().handle(command);
        // fill writes into the injected View in place. The self link is added afterwards, so
        // queued answers get it too.
        fill(view, metaView, columnsProcessor, result, viewQueueLink, getFilterColumns(), rowsProcessorProvider);
        view.addLink(getSelfLink());
        return view;
    }

    /**
     * Rows go into the view with their columns; a queued query gives the queue link and its delay.
     * A finished query leaves its rows in the view queue, where the Web API streams them from; they
     * are read from there.
     */
    static void fill(View view, MetaView metaView, ViewDataColumnsProcessor columnsProcessor, ViewDataCancelableResult result,
                     ViewQueueLink viewQueueLink, List<String> filterColumns, Provider<ViewDataRowsProcessor> rowsProcessorProvider)
            throws SQLException {
        view.setClassId(metaView.getOwnerClass().getId());
        view.setShortName(metaView.getShortName());
        view.setName(metaView.getName());
        // A null result leaves a View that holds only the class id, short name and name, with no
        // rows, columns or queue link.
        if (result == null) {
            return;
        }
        // When the operation context asks for stream output, missing rows are read from the view
        // queue for the stream job. They then go through the normal row processing below, and the
        // result is not answered as queued.
        if (result.getRows() == null && OperationContext.isEstablished() && OperationContext.get().isViewDataStreamOutput()) {
            result.setRows(ViewQueue.get().getObjectsResult(OperationContext.get().getViewDataStreamJob()));
        } else if (result.getRows() == null) {
            // Missing rows without stream output mean the query is queued. The client gets the
            // delay in seconds, plus a queue link with the view short name, the job number and the
            // requested columns.
            view.setTryInSeconds(result.getNextPingTimeout());
            ViewQueueLink queue = viewQueueLink.newInstance().shortName(metaView.getShortName()).jobNum(result.getJob())
                    .columns(filterColumns);
            queue.setRel(ObjectLink.Relations.QUEUE);
            view.addLink(queue.build());
            return;
        }
        List<ViewDataRow> rows = result.getRows();
        // Only the columns found in the returned rows are used to map the rows and are added to
        // the view.
        Map<String, ViewColumn> filteredColumns = columnsProcessor.getFilteredColumns(rows);
        ViewDataRowsProcessor rowsProcessor = rowsProcessorProvider.get();
        rowsProcessor.setViewClassId(metaView.getOwnerClass().getId());
        rowsProcessor.setViewFilteredColumns(filteredColumns);
        view.setRows(rowsProcessor.process(rows));
        view.getColumns().addAll(filteredColumns.values());
    }

    private MetaView getMetaView() {
        // Without a class id the view is found by its short name alone; with a class id,
        // getViewWithAccess is used for that class.
        MetaView metaView = Strings.isNullOrEmpty(classId)
                ? metaModel.getViewByShortName(shortName)
                : metaModel.getViewWithAccess(classId, shortName);
        if (metaView == null) {
            throw new ResourceNotFoundException(String.format(Messages.getString("VIEW_NOT_FOUND"), shortName));
        }
        return metaView;
    }

    @Override
    protected ObjectLink getSelfLink() {
        return getSelfLink(ViewLink::build);
    }

    /**
     * Takes the view parameters from a request body.
     */
    public void setProperties(ViewGetProperties properties) {
        // A null body leaves every parameter as it was.
        if (properties == null) {
            return;
        }
        setCollectionId(properties.getCollectionId());
        setObjectId(properties.getObjectId());
        setFilter(properties.getFilter());
        setFilterBinds(properties.getFilterBinds());
        setFilterTypes(properties.getFilterTypes());
        setClassFilter(properties.getClassFilter());
        // Max results of zero or less keep the current limit, and null columns keep the current
        // filter columns; the other fields are overwritten even with null.
        if (properties.getMaxResults() > 0) {
            setMaxResults(properties.getMaxResults());
        }
        if (properties.getColumns() != null) {
            setFilterColumns(properties.getColumns());
        }
        setReferencingFilter(properties.getReferencingFilter());
        setDependencyFilters(properties.getDependencyFilters());
        setDependencyFilterIgnoreCase(properties.isDependencyFilterIgnoreCase());
        // The extended filter is set only here, so it stays null when no body is given.
        this.filterExtended = properties.getFilterExtended();
    }
}
