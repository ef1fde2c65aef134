/*
 * Retrieves view metadata and data from the server: a view found by class ID and short name, a
 * view's column list by view ID, and a view's rows with optional filtering and ordering. Each
 * static method builds a command, runs it through RequestExecutor with the caller's WebAPI and
 * returns the result or part of it. When an operation context with streamed view output is active,
 * loadViewData replaces the result's rows with those from the ViewQueue job named in that context.
 * Every exception is logged and rethrown as a UIException.
 */
package ru.fentetec.platform.web.ui.api.protocol.view;

import java.util.List;

import org.apache.log4j.Logger;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.NotFoundResult;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.view.Column;
import ru.fentetec.platform.web.api.protocol.view.View;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.view.ViewQueue;

public class ViewRequestExecutor {

    private static final String GET_VIEW_ERROR_TEXT = "Ошибка получения представления";
    private static final String GET_VIEW_COLUMNS_ERROR_TEXT = "Ошибка получения колонок представления";
    private static final String LOAD_VIEW_DATA_ERROR_TEXT = "Ошибка загрузки данных представления";

    /**
     * Formatted with the view short name first, then the class ID.
     */
    private static final String VIEW_IN_CLASS_NOT_FOUND_ERROR_TEXT = "Представление %s не найдено в ТБП %s";

    private static final Logger LOG = Logger.getLogger(ViewRequestExecutor.class);

    public static View getViewByShortName (WebAPI webAPI, String classID, String viewShortName) throws UIException{
        try {
            ViewCommand command = new ViewCommand();
            command.setClassID(classID);
            command.setViewShortName(viewShortName);
            Result result = RequestExecutor.execute(command, webAPI);
            // A NotFoundResult becomes a UIException here. Because it is thrown inside the try,
            // the catch below logs it and wraps it again, so the caller gets a UIException
            // carrying the formatted message with this exception as its cause.
            if (result instanceof NotFoundResult){
                throw new UIException(String.format(VIEW_IN_CLASS_NOT_FOUND_ERROR_TEXT,
                        viewShortName, classID));
            }
            // Any other result type makes this cast fail, and the ClassCastException is wrapped
            // like every other error.
            return (View) result;
        } catch (Exception e) {
            LOG.error(GET_VIEW_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    public static List<Column> getViewColumns (WebAPI webAPI, String viewID) throws UIException{
        try {
            ViewColumnsCommand command = new ViewColumnsCommand();
            command.setViewID(viewID);
            ViewColumnsResult result = RequestExecutor.execute(command, webAPI);
            return result.getColumns();
        } catch (Exception e) {
            LOG.error(GET_VIEW_COLUMNS_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * filterComposer and orderBy are optional, and null skips either one. The composer runs first
     * and orderBy is set after it, so a non-null orderBy is the last value written to the command.
     */
    public static ViewDataResult loadViewData(WebAPI webAPI, String viewShortName, IViewFilterComposer filterComposer, String orderBy) throws UIException {
        try {
            ViewDataCommand command = new ViewDataCommand();
            command.setViewShortName(viewShortName);
            if (filterComposer != null) {
                filterComposer.compose(command);
            }
            if (orderBy != null) {
                command.setOrderBy(orderBy);
            }
            ViewDataResult result = RequestExecutor.execute(command, webAPI);
            // With streamed output the rows are taken from the view queue job
            if (OperationContext.isEstablished() && OperationContext.get().isViewDataStreamOutput()) {
                result.setRows(ViewQueue.get().getObjectsResult(OperationContext.get().getViewDataStreamJob()));
            }
            return result;
        } catch (Exception e) {
            LOG.error(LOAD_VIEW_DATA_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

}
