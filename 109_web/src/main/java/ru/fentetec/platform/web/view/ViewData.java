/*
 * Serves web API requests for view rows, row counts, column sums and column statistics. Each
 * request resolves a metamodel view by short name, switches to its extension view if there is one,
 * and queues a query job on ViewQueue with the current operation context detached.
 * getResultFromJob then either blocks until the job finishes or, for cancelable requests, waits
 * one ping timeout and returns the job number. Clients poll that number through the ping methods
 * or cancel it through deleteViewDataJob. When a job finishes, its context is re-established and
 * its number stored as the view data stream job; a job failure surfaces as SQLException.
 */
package ru.fentetec.platform.web.view;

import java.sql.SQLException;
import java.util.ArrayList;

import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.util.ViewUtil;
import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.view.IViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.IViewDataJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintingLogCommand;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.Queries2DB;

public class ViewData implements IViewData {

    private static final ILogger LOG = Logger.getLogger(ViewData.class);
    private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);
    /**
     * Looked up once when the class loads and shared by every instance; it is used only for the
     * row-limit audit entries in getRowsLimit.
     */
    private static final IAuditService AUDIT_SERVICE =  ServiceUtils.lookup(IAuditService.class);

    /**
     * Marker searched for in the view properties string; its presence turns on query logging for
     * that view.
     */
    private static final String LOG_VIEW = "|LogView";
    private static final String YES = "YES";

    protected static final String NAMESPACE = "PROFILE";

    /**
     * When the view properties contain this marker, getRowsLimit neither audits nor rejects the
     * requested row limit, but the limit is still passed to the job.
     */
    protected static final String NO_ROW_NUM = "|NoRowNum";

    /**
     * Serves both as the session attribute key under NAMESPACE and as the profile resource name
     * read in getAuditViewProfileProperty.
     */
    protected static final String OPEN_VIEW_AUDIT_PROPERTY_NAME = "AUD.OPEN_VIEW";

    @Override
    public ViewDataResult getViewData(ViewDataCommand request) throws ApplicationException, SQLException {
        return getViewData(request, new ViewDataResult());
    }

    @Override
    public ViewDataResult getViewData(ViewDataCommand request, ViewDataResult result) throws ApplicationException, SQLException {
        // Sets the connection service to require no session initialization for this request,
        // before any job is queued.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        // Timing starts here; each logInterval call below logs the elapsed time and, except for
        // the last, restarts the clock.
        DateInterval interval = new DateInterval();

        MetaView v = MetamodelDataAccess.getInstance().getViewByShortName(request.getViewShortName());
        if (v == null) {
            throw new ApplicationException("Элемент не существует");
        }

        // дополним данные для аудита - идентификатор класса, которому принадлежит запрашиваемый аудиту вью
        String viewClassId = v.getOwnerClass().getId();

        // получим view из расширения
        if (v.getExtensionView() != null)
            v = v.getExtensionView();

        String viewProperties = ViewUtil.getSafeMetaViewPropertiesString(v);
        boolean noLimit = viewProperties.contains(NO_ROW_NUM);
        // May throw ApplicationException before any job is queued if the request exceeds the
        // container's maximum row limit.
        int reqRowsLimit = getRowsLimit(request, viewClassId, noLimit);
        // The profile property must equal "YES" exactly, with case mattering; either this or the
        // view's LogView marker enables logging.
        boolean isNeedLogQuery = viewProperties.contains(LOG_VIEW) || getAuditViewProfileProperty().equals(YES);
        // A cancelable result alone is not enough: inside a long transaction the call falls back
        // to waiting until the job finishes.
        boolean cancelable = result instanceof ViewDataCancelableResult && !SessionContext.get().hasLongTransaction();
        boolean fromMethod = isViewCalledFromMethod();

        logInterval(interval, "view query preparation ", true);

        // The detached context travels with the job and is re-established from it in
        // getResultFromJob once the job finishes; the fetch size is read through
        // request.getFetchSize with VIEW_MAX_FETCH_SIZE as its argument.
        ViewQueryJob vq = ViewQueue.get().addJobWithTypedParams( OperationContext.detach(),
                request.getSessionId(), request, v, request.getFetchSize(WebAPISettings.VIEW_MAX_FETCH_SIZE), reqRowsLimit, fromMethod,
                request.isObjectFilters(), isNeedLogQuery);

        return (ViewDataResult) getResultFromJob(result, interval, cancelable, vq);
    }

    @Override
    public ViewDataCancelableResult getViewDataCancelable(ViewDataCancelableCommand request) throws ApplicationException, SQLException {
        // Passing a cancelable result is what lets getViewData return early with a job number
        // instead of blocking.
        return (ViewDataCancelableResult) getViewData(request, new ViewDataCancelableResult());
    }


    @Override
    public ViewDataCancelableResult getViewDataCancelablePing(ViewDataJobPingCommand request)
            throws ApplicationException, SQLException {

        ViewDataCancelableResult result = new ViewDataCancelableResult();

        // Only checks an already queued job; no new query is started here.
        return (ViewDataCancelableResult) pingJob(request, result);
    }

    @Override
    public ViewDataCountResult getViewDataCount(ViewDataCountCommand request)
            throws ApplicationException, SQLException {

        return getViewDataCount(request, new ViewDataCountResult());
    }

    @Override
    public ViewDataCountCancelableResult getViewDataCountCancelable(ViewDataCountCancelableCommand request)
            throws ApplicationException, SQLException {

        return (ViewDataCountCancelableResult) getViewDataCount(request, new ViewDataCountCancelableResult());
    }

    @Override
    public ViewDataCountCancelableResult getViewDataCountCancelablePing(ViewDataCountJobPingCommand request)
            throws ApplicationException, SQLException {

        ViewDataCountCancelableResult result = new ViewDataCountCancelableResult();

        return (ViewDataCountCancelableResult) pingJob(request, result);
    }


    @Override
    public ViewDataResult getViewDataSum(ViewDataSumColumnsCommand request)
            throws ApplicationException, SQLException {

        // Uses a plain ViewDataResult, so this path always waits for the job; only
        // getViewDataSumCancelable can return early.
        return getViewDataSumColumns(request, new ViewDataResult());
    }

    @Override
    public ViewDataCancelableResult getViewDataSumCancelable(ViewDataSumColumnsCancelableCommand request)
            throws ApplicationException, SQLException {

        return (ViewDataCancelableResult) getViewDataSumColumns(request, new ViewDataCancelableResult());
    }

    @Override
    public ViewDataStatisticsOnColumnResult getViewDataStatisticsOnColumn(ViewDataStatisticsOnColumnCommand request)
            throws ApplicationException, SQLException {

        return (ViewDataStatisticsOnColumnResult) getViewDataStats(
                request, new ViewDataStatisticsOnColumnResult());
    }

    @Override
    public ViewDataStatisticsOnColumnCancelableResult getViewDataStatisticsOnColumnCancelable(ViewDataStatisticsOnColumnCancelableCommand request)
            throws ApplicationException, SQLException {

        return (ViewDataStatisticsOnColumnCancelableResult) getViewDataStats(
                request, new ViewDataStatisticsOnColumnCancelableResult());
    }

    @Override
    public ViewDataStatisticsOnColumnCancelableResult getViewDataStatisticsOnColumnPing(ViewDataStatisticsOnColumnJobPingCommand request)
            throws ApplicationException, SQLException {

        ViewDataStatisticsOnColumnCancelableResult result = new ViewDataStatisticsOnColumnCancelableResult();

        return (ViewDataStatisticsOnColumnCancelableResult) pingJob(request, result);
    }

    @Override
    public DoneResult deleteViewDataJob(ViewDataJobDeleteCommand request)
            throws ApplicationException, SQLException {
        try {
            // The proxy() flag is passed along with the job number; any failure, including an
            // unknown job, becomes an ApplicationException.
            ViewQueue.get().cancelJob(request.getJob(), proxy());
        } catch(Exception e) {
            throw new ApplicationException("Ошибка отмены представления.", e);
        }
        return new DoneResult();
    }

    @Override
    public DoneResult printViewLog(ViewPrintingLogCommand request) throws ApplicationException, SQLException {
        // Every exception here, including the missing-view ApplicationException, is logged and
        // swallowed, so the caller always receives DoneResult.
        try {
            MetaView v = MetamodelDataAccess.getInstance().getViewByShortName(request.getViewShortName());
            if (v == null) {
                throw new ApplicationException("Элемент не существует");
            }

            String viewClassId = v.getOwnerClass().getId();
            if (v.getExtensionView() != null) {
                v = v.getExtensionView();
            }
            String viewProperties = ViewUtil.getSafeMetaViewPropertiesString(v);
            String viewID = v.getId();

            // получение sql-запроса для вью вместе с sql биндингами
            ViewSqlBindings bindings = new ViewSqlBindings();
            // Builds the view SQL while filling bindings with its parameters; the bindings are
            // then logged together with the SQL.
            String viewSQL = request.getDataView(v).getSQLClause(
                    request,
                    bindings,
                    ViewUtil.getColumnsDescription(viewID, viewProperties, v.getViewType()),
                    new ArrayList<>());

            // Records the query under the "PRINT_VIEW" event, passing the LogView marker and the
            // profile audit flag as two separate flags.
            Queries2DB.logView(
                    OperationContext.get().getCurrentConnection(),
                    viewID,
                    viewSQL,
                    viewClassId,
                    bindings,
                    "PRINT_VIEW",
                    viewProperties.contains(LOG_VIEW),
                    getAuditViewProfileProperty().equals(YES),
                    request.getExportPath(),
                    request.getExportType());
        } catch (Exception e) {
            LOG.error(e);
        }

        return new DoneResult();
    }

    protected String getAuditViewProfileProperty() {
        // Cached per session: the profile resource is read only when the session attribute is
        // null, and its value is then stored there.
        String viewAudSettings = (String) SessionContext.get().getSessionAttribute(NAMESPACE, OPEN_VIEW_AUDIT_PROPERTY_NAME);
        if (viewAudSettings == null) {
            String profile = BusinessAPI.get().getUserProfile();
            viewAudSettings = BusinessAPI.get().stdio_get_resource(profile, OPEN_VIEW_AUDIT_PROPERTY_NAME);
            SessionContext.get().setSessionAttribute(NAMESPACE, OPEN_VIEW_AUDIT_PROPERTY_NAME, viewAudSettings);
        }
        // A null setting is returned as an empty string, so callers can compare with equals
        // without a null check.
        return viewAudSettings != null ? viewAudSettings : "";
    }

    protected boolean proxy() {
        // True when methods run entirely on core1 or the current method stack is a core1 stack.
        return MethodFactory.isCompletelyMethodsCore1() || MethodStack.get().isCore1MethodStack();
    }

    protected boolean isViewCalledFromMethod() {
        // A non-empty method stack means the view is being opened from inside a running method.
        return !MethodStack.get().isEmpty();
    }

    protected int getLimit(String setting) {
        // A missing, empty or non-numeric setting yields 0, which getRowsLimit treats as no limit.
        return parseSilently(GlobalSettings.get().getContainerSetting(setting));
    }

    /**
     * Never throws: null, "" or "abc" give 0, while "-5" gives -5.
     */
    private int parseSilently(String value) {
        try {
            if (value == null || value.isEmpty()) {
                return 0;
            }
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private int getRowsLimit(ViewDataCommand request, String viewClassId, boolean noLimit) throws ApplicationException {
        // A missing or unparsable request limit becomes 0, which never exceeds a positive limit
        // and so is never audited or rejected.
        int reqRowsLimit = parseSilently(request.getRowsLimit());
        int maxRowsLimit = getLimit("view.rows.limit");
        int logRowsLimit = getLimit("view.rows.log");

        // Example: with view.rows.limit 1000 and view.rows.log 500, a request for 700 sets only
        // isLogRowsLimit and writes a WARNING audit entry, then returns 700; a request for 1200
        // sets both, writes an ERROR entry naming view.rows.limit, and throws.
        boolean isMaxRowsLimit = maxRowsLimit > 0 && reqRowsLimit > maxRowsLimit;
        boolean isLogRowsLimit = logRowsLimit > 0 && reqRowsLimit > logRowsLimit;

        if ((isMaxRowsLimit || isLogRowsLimit) && !noLimit) {

            String logStr = String.format("%s.%s : [%d], %s [%d]",
            		viewClassId,
            		request.getViewShortName(),
            		reqRowsLimit,
            		isMaxRowsLimit? "view.rows.limit":"view.rows.log",
            		isMaxRowsLimit? maxRowsLimit:logRowsLimit
            	);
            // Только для запросов, превысивших лимит логирования или максимальный лимит
            AUDIT_SERVICE.writeLog("D", logStr, "C2." + (isMaxRowsLimit? "ERROR":"WARNING")+ ".ROW_LIMIT");

            // Only the maximum limit rejects the request; exceeding only the logging limit leaves
            // just the audit entry.
            if (isMaxRowsLimit) {
                // Represent an error only with value greater than max rows limit
                String err = String.format("%s[%d]%s[%d]%s",
                        "Запрошенное количество строк ",
                        reqRowsLimit,
                        " превышает максимально допустимое значение ",
                        maxRowsLimit,
                        ", пожалуйста, укажите другое значение");
                throw new ApplicationException(err);
            }
        }
        return reqRowsLimit;
    }

    private ViewDataResult getViewDataSumColumns(
            ViewDataSumColumnsCommand request, ViewDataResult result)
            throws ApplicationException, SQLException {

        // Sums and counts share the statistics path, so they use the same fixed job parameters.
        return (ViewDataResult) getViewDataStats(
                request.getSessionId(), request, result, request.isObjectFilters());
    }

    private ViewDataCountResult getViewDataCount(
            ViewDataCountCommand request, ViewDataCountResult result)
            throws ApplicationException, SQLException {

        return (ViewDataCountResult) getViewDataStats(
                request.getSessionId(), request, result, request.isObjectFilters());
    }


    private Result getViewDataStats(
            ViewDataStatisticsOnColumnCommand request, ViewDataStatisticsOnColumnResult result)
            throws ApplicationException, SQLException {

        return getViewDataStats(
                request.getSessionId(), request, result, request.isObjectFilters());
    }


    private Result getViewDataStats(
            String sessionId, IViewDataCommand request, Result result, boolean isObjectFilters)
            throws ApplicationException, SQLException {

        DateInterval interval = new DateInterval();

        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        // Checks the IViewDataCancelableResult interface, unlike getViewData, which checks the
        // concrete ViewDataCancelableResult class.
        boolean cancelable = result instanceof IViewDataCancelableResult && !SessionContext.get().hasLongTransaction();

        MetaView v = MetamodelDataAccess.getInstance().getViewByShortName(request.getViewShortName());
        if (v == null) {
            throw new ApplicationException("Элемент не существует");
        }
        if (v.getExtensionView() != null) {
            v = v.getExtensionView();
        }

        boolean fromMethod = isViewCalledFromMethod();
        logInterval(interval, "view query preparation ", true);
        // Statistics jobs are queued with a fixed fetch size of 1000, a row limit of 1 and query
        // logging off, whatever the request contains.
        ViewQueryJob vq = ViewQueue.get().addJobWithTypedParams(
                OperationContext.detach(), sessionId, request, v, 1000, 1, fromMethod, isObjectFilters, false);

        return getResultFromJob(result, interval, cancelable, vq);
    }

    private Result getResultFromJob(Result result, DateInterval interval,
            boolean cancelable, ViewQueryJob vq) throws SQLException {
        logInterval(interval, "view addJob ", true);
        // The same timeout is used for each wait here and is sent to cancelable clients as the
        // delay before their next ping.
        final int timeout = ViewQueue.get().getViewPingTimeout();
        // A cancelable request waits exactly once; otherwise the loop repeats until the job
        // finishes, touching the job after each wait.
        do {
            vq.waitFinished(timeout);
            vq.touch();
        } while (!cancelable && !vq.isFinished());
        logInterval(interval, "view waitJob ", true);
        if (vq.isFinished()) {
            // Restores the context the job carried, so later work on this thread sees what the job
            // produced.
            OperationContext.establish(vq.retrieveContext());

            // A failed job is removed from the queue before the error is rethrown; a successful
            // one stays queued and its number becomes the stream job.
            if (vq.getException() != null) {
                ViewQueue.get().removeJob(vq);
                throw new SQLException(vq.getException());
            }
            OperationContext.get().setViewDataStreamJob(vq.getJobNum());

        } else if (cancelable) {
            ((IViewDataCancelableResult) result).setJob(vq.getJobNum());
            ((IViewDataCancelableResult) result).setNextPingTimeout(timeout);
        }

        // No restart here, since this is the last timed step.
        logInterval(interval, "view finalize ", false);
        return result;
    }


    /**
     * An unknown job number raises ApplicationException. A finished job is handled like the
     * finished branch of getResultFromJob, except that its context is not re-established. An
     * unfinished job is touched and its number and timeout are returned again for the next ping.
     */
    private IViewDataCancelableResult pingJob(IViewDataJobPingCommand request,
                                              IViewDataCancelableResult result)
            throws ApplicationException, SQLException {

        final int timeout = ViewQueue.get().getViewPingTimeout();

        ViewQueryJob vq = ViewQueue.get().getJob(request.getJob());
        if (vq == null) {
            throw new ApplicationException(
                    "В очереди запросов представлений не существует "
                            + "задания с номером #" + request.getJob());
        }
        if (vq.isFinished()) {
            try {
                if (vq.getException() != null) {
                    throw new SQLException(vq.getException());
                }
                OperationContext.get().setViewDataStreamJob(vq.getJobNum());

            } finally {
                // Removal errors are only logged, so they never replace the job's own SQLException
                // thrown above.
                try {
                    // Задание, завершившееся исключением, удаляем из очереди здесь
                    if (vq.getException() != null) {
                        ViewQueue.get().removeJob(vq.getJobNum());
                    }
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        } else {
            vq.touch();
            result.setJob(vq.getJobNum());
            result.setNextPingTimeout(timeout);
        }

        return result;
    }

    /**
     * Logs the time since the last start in seconds and nanoseconds through the timing logger, and
     * starts a new interval when restart is true.
     */
    private void logInterval(DateInterval interval, String message, boolean restart) {
        interval.putEndDate();
        TIMING_LOG.debug(message + interval.getIntervalInSecNano());
        if (restart) {
            interval.putStartDate();
        }
    }

}
