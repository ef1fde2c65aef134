package ru.fentetec.platform.web.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.FunctionBlock;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.service.ViewDialectService;
import ru.fentetec.platform.view.util.ElementNotExistException;
import ru.fentetec.platform.view.util.ViewUtil;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttribute;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsResult;
import ru.fentetec.platform.web.api.protocol.classes.Transition;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointSetCommand;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.ObjectStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerDateCommand;
import ru.fentetec.platform.web.api.protocol.misc.ServerDateResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBody;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStream;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamResult;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteResult;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputResult;
import ru.fentetec.platform.web.api.protocol.report.ReportInfo;
import ru.fentetec.platform.web.api.protocol.report.ReportListCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListResult;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsResult;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueResult;
import ru.fentetec.platform.web.api.protocol.view.ComboData;
import ru.fentetec.platform.web.api.protocol.view.ComboParameters;
import ru.fentetec.platform.web.api.protocol.view.CombosDataCommand;
import ru.fentetec.platform.web.api.protocol.view.CombosDataResult;
import ru.fentetec.platform.web.sde.StreamDataExchangeServlet;
import ru.fentetec.platform.web.util.Base64;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.Queries2DB;

/**
 * Handles web API commands against the application server session. Almost every handler first
 * validates the session and then calls canHandleCommand(false, ...) before touching session or
 * transaction state.
 */
public class AppServerWebAPIImpl extends AbstractWebApi {

    private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);
    private static final IAuditService AUDIT_SERVICE = (IAuditService) ServiceUtils.lookup(IAuditService.class);

    @Override
    public ClassTransitionsResult handle(ClassTransitionsCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null)
            throw new ApplicationException("Элемент не существует");

        ClassTransitionsResult result = new ClassTransitionsResult();
        if (metaClass.getTransitions() != null) {
            for (MetaTransition t : metaClass.getTransitions()) {
                // Only transitions flagged "1" as user driven and passing the security check are
                // returned.
                if ("1".equals(t.getUserDriven()) && MetamodelSecurity.getInstance().checkTransitionAccessible(t, metaClass)) {
                    result.getTransitions().add(new Transition(t));
                }
            }
        } else {
            // A class with no transition collection yields null, which the client can tell apart
            // from an empty list.
            result.setTransitions(null);
        }

        return result;
    }

    @Override
    public CombosDataResult handle(CombosDataCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // The connection must reach medium initialization before any combo query runs on it.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

        CombosDataResult result = new CombosDataResult();
        // Shared by every combo in the request and filled while each SQL clause is built, then
        // used again when the rows are read.
        Set<String> varcharValueIndexes = new HashSet<>();

        Connection c = OperationContext.get().getCurrentConnection();
        for (ComboParameters comboParam : request.getComboParameters()) {
            MetaView metaView = MetamodelDataAccess.getInstance().getViewByShortName(comboParam.getViewShortName());

            // User context is uploaded whenever the view is unknown or declares that it needs it,
            // before that combo's SQL is built.
            if (metaView == null || metaView.needToUploadUserContext())
                SessionContext.get().uploadUserContextItems(c);

            List<ComboData> comboData = getCombosData(request, varcharValueIndexes, comboParam, metaView);
            result.getComboData().addAll(comboData);
        }

        return result;
    }

    private List<ComboData> getCombosData(CombosDataCommand request, Set<String> varcharValueIndexes, ComboParameters comboParam, MetaView metaView) throws ApplicationException, SQLException {
        ViewSqlBindings params = new ViewSqlBindings();
        String sqlFrom = "";

        IDataView dataView = null;
        // A missing data view class or a null data view gives an empty list, so that combo adds no
        // rows and the request carries on.
        try {
            dataView = request.getDataView(metaView);
        } catch (ClassNotFoundException e) {
            LOG.error(e);
            return Collections.emptyList();
        }

        if (dataView == null) {
            LOG.error("DataView is null");
            return Collections.emptyList();
        }

        String viewProperties = ViewUtil.getSafeMetaViewPropertiesString(metaView);
        ViewDataColumnsDescription columnsDescription;
        // A view missing from the metamodel fails the whole request instead of being skipped.
        try {
            columnsDescription = ViewUtil.getColumnsDescription(metaView.getId(), viewProperties, metaView.getViewType());
        } catch (ElementNotExistException e) {
            throw new ApplicationException(e.getMessage());
        }

        ViewDataColumnsDescription viewDataColumnsDescription = request.getViewDataColumnsDescription(columnsDescription);

        ViewSqlBindings sqlBindings = new ViewSqlBindings();
        sqlFrom = dataView.getSQLClause(request, sqlBindings, viewDataColumnsDescription, new ArrayList<>());

        String sqlClause = comboParam.getSQLClause(params, varcharValueIndexes, sqlFrom, dataView);

        // The dialect transform runs first, and the DAO's own transformers are applied to its
        // output.
        sqlClause = ViewDialectService.transform(sqlClause);
        sqlClause = dataView.getDao().applyTransformers(sqlClause, dataView.getSqlTransformers());

        return Queries2DB.getCombosData(sqlClause, params, varcharValueIndexes, dataView, comboParam.getColumnName(), comboParam.getIndex());
    }

    @Override
    public DoneResult handle(ObjectStateChangeCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // Proxied requests are delegated before any savepoint is set, so the local transaction is
        // left untouched.
        if (proxy()) {
            return getProxyImpl().handle(request);
        }

        //Если фиксация не запрошена, то создадим точку сохранения для данной операции
        Integer savePoint = null;
        if (request.isCommitRequested()) {
            // A commit inside an open long transaction is refused unless the session holds a
            // savepoint.
            if (SessionContext.get().hasLongTransaction() && SessionContext.get().getSavePoint() == null) {
                throw new ApplicationException("Неверное значение параметра запроса");
            }
        } else {
            TransactionManager.checkLongTransaction();
            savePoint = TransactionManager.get().savePointSet();
        }

        // Stays true until the state change and the optional commit both succeed, so a failing
        // savepoint rollback is only logged and does not hide the exception that caused it.
        boolean ignoryFinallyException = true;
        try {
            BusinessAPI.get().executor_change_state(
                    request.getObjectID(),
                    request.getTargetState(),
                    request.getTransitionMethodShortName(),
                    request.getClassID(),
                    request.getDebugLevel());
            if (request.isCommitRequested()) {
                BusinessAPI.get().cache_mgr_cache_commit(false, true);
            }
            // Clearing the savepoint on success keeps the finally block from undoing the completed
            // state change.
            savePoint = null;
            ignoryFinallyException = false;
        } finally {
            try {
                // Reached with a savepoint only when the state change or the commit threw, so the
                // operation's changes are undone back to the savepoint set above.
                if (savePoint != null) {
                    TransactionManager.get().savePointRollback(savePoint);
                }
            } catch (Exception e) {
                if (!ignoryFinallyException) {
                    throw new ApplicationException(e.getMessage(), e);
                } else {
                    LOG.error(e);
                }
            }
        }

        return new DoneResult();
    }

    @Override
    public ReportParametersRelationsResult handle(ReportParametersRelationsCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
        if (method == null) {
            throw new ApplicationException("Не найдена операция");
        }

        ReportParametersRelationsResult result = new ReportParametersRelationsResult();
        // A method that is not a report gives an empty relation list, not an error.
        if (method.getMethodType() != MethodType.REPORT) {
            return result;
        }
        Collection<ReportParamRelation> relations = ReportDataAccess.getInstance().getReportParamRelations(method);
        for (ReportParamRelation r : relations) {
            ReportParametersRelationsResult.Relation relation = new ReportParametersRelationsResult.Relation();
            relation.setMethodParameter(r.getMethodParameterName());
            relation.setReportParameter(r.getReportParameterName());
            result.getRelations().add(relation);
        }

        return result;
    }

    @Override
    public ReportQueueResult handle(ReportQueueCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        Long sessionId = OperationContext.get().getSessionId();
        // A session id of 42 appends "|SESSION_ID 42" to the properties string. With no session id
        // nothing is appended.
        String sessionIdProperty = sessionId == null ? new String() : "|SESSION_ID " + sessionId.toString();
        ReportJob job = BusinessAPI.get().nav_create_report(
                request.getJobID(),
                request.getPosition(),
                request.getClassID(),
                request.getMethodID(),
                request.getParametersString(),
                request.getReportName(),
                request.getOutName(),
                request.getPropertiesString() + sessionIdProperty,
                request.getReportTargetType(),
                request.getTraceOptionsString(),
                request.getDateSchedule(),
                request.getPriority());

        ReportQueueResult result = new ReportQueueResult();
        result.setJobID(job.getJobID().intValue());
        result.setPosition(job.getPosition());

        return result;
    }

    @Override
    public ReportDeleteResult handle(ReportDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // The delete and its cache commit run inside the block handed to doAutonomousBlock, so the
        // commit is issued there rather than in the request's own flow.
        OperationContext.get().doAutonomousBlock(new FunctionBlock<Object>() {
            @Override
            public Object invoke() {
                BusinessAPI.get().nav_delete_report(request.getJobID(), request.getPosition());
                BusinessAPI.get().cache_mgr_cache_commit(false, true);

                return null;
            }
        });
        return new ReportDeleteResult();
    }

    @Override
    public ReportListResult handle(ReportListCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ReportListResult result = new ReportListResult();
        // Jobs are looked up for the authenticated user of the session.
        List<ReportJob> jobs = ReportDataAccess.getInstance().getReportJobs(request.getJobID(), request.getPosition(), SessionContext.get().getAuthenticatedUser());
        for (ReportJob job : jobs) {
            result.getReports().add(new ReportInfo(job));
        }

        return result;
    }

    @Override
    public ReportBodyResult handle(ReportBodyCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // Outputs are read for the authenticated user name. Each body is sent inline as Base64.
        Collection<ReportOutput> outputs = ReportDataAccess.getInstance().getReportOutput(request.getJobID(), request.getPosition(), request.getOutType(), SessionContext.get().getAuthenticatedUserName());

        ReportBodyResult result = new ReportBodyResult();
        for (ReportOutput o : outputs) {
            ReportBody body = new ReportBody();
            body.setClientPath(o.getClientPath());
            body.setEncodedData(Base64.encode(o.getData()));
            result.getReports().add(body);
        }

        return result;
    }

    @Override
    public ReportBodyStreamResult handle(ReportBodyStreamCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // Unlike the inline variant, each output is returned as a stream data exchange URL that
        // the client fetches separately.
        Collection<ReportOutput> outputs = ReportDataAccess.getInstance().getReportOutputStream(request.getJobID(), request.getPosition(), request.getOutType(), SessionContext.get().getAuthenticatedUserName());

        ReportBodyStreamResult result = new ReportBodyStreamResult();
        for (ReportOutput o : outputs) {
            ReportBodyStream body = new ReportBodyStream();

            String clientPath = o.getClientPath();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("jobid", o.getJobID().toString());
            parameters.put("pos", o.getPos().toString());
            parameters.put("outtype", o.getOutType());
            parameters.put("StreamType", "report");
            parameters.put("clientpath", clientPath);

            // Content type and file name are added to the URL only when the request supplies
            // non-empty values.
            if (StringUtils.isNotEmpty(request.getContentType())) {
                parameters.put("contenttype", request.getContentType());
            }
            if (StringUtils.isNotEmpty(request.getFilename())) {
                parameters.put("filename", request.getFilename());
            }

            body.setClientPath(clientPath);
            body.setBody(StreamDataExchangeServlet.createSdeGetUrl(parameters));

            result.getReports().add(body);
        }

        return result;
    }

    @Override
    public ReportHasOutputResult handle(ReportHasOutputCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // Checked for the authenticated user name, as the report body handlers do.
        boolean output = ReportDataAccess.getInstance().checkReportJobOutput(request.getJobID(), request.getPosition(), SessionContext.get().getAuthenticatedUserName());

        ReportHasOutputResult result = new ReportHasOutputResult();
        result.setHasOutput(output);

        return result;
    }

    @Override
    public SavePointResult handle(SavePointSetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // The first savepoint opens a long transaction. Later savepoints are set inside the one
        // already open.
        if (!SessionContext.get().hasLongTransaction())
            SessionContext.get().beginLongTransaction();
        SavePointResult result = new SavePointResult();
        // The returned value is what the client later passes to the savepoint rollback or delete
        // commands.
        result.setValue(TransactionManager.get().savePointSet());

        return result;
    }

    @Override
    public SavePointRollbackResult handle(SavePointRollbackCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SavePointRollbackResult result = new SavePointRollbackResult();
        // Without a long transaction this is a no-op and an empty result is returned.
        if (SessionContext.get().hasLongTransaction()) {
            TransactionManager.get().savePointRollback(request.getSavePoint());
            // Once no savepoint remains, the long transaction is closed and everything left in the
            // transaction is rolled back.
            if (TransactionManager.get().getCurrentSavePoint() == null) {
                SessionContext.get().endLongTransaction();
                TransactionManager.transactionRollback();
            }
        }

        return result;
    }

    @Override
    public SavePointDeleteResult handle(SavePointDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SavePointDeleteResult result = new SavePointDeleteResult();
        if (SessionContext.get().hasLongTransaction()) {
            try {
                TransactionManager.get().savePointDelete(request.getSavePoint());
                // Deleting the last savepoint ends the long transaction and commits the changes
                // kept so far.
                if (TransactionManager.get().getCurrentSavePoint() == null) {
                    SessionContext.get().endLongTransaction();
                    TransactionManager.transactionCommit();
                }
            } catch (TransactionManager.InvalidSavepoint e) {
                String warnStr = e.getMessage() + " - \"" + request.getSavePoint() + "\"";

                MethodStack stack = MethodStack.get();
                if (!stack.isEmpty()) {
                    warnStr = "Methods=" + stack + ", " + warnStr;
                }

                LOG.warn(warnStr);
            }
        }

        return result;
    }

    @Override
    public ChangesRollbackResult handle(ChangesRollbackCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ChangesRollbackResult result = new ChangesRollbackResult();
        // Ends the long transaction and discards all its changes. Without a long transaction
        // nothing is rolled back.
        if (SessionContext.get().hasLongTransaction()) {
            SessionContext.get().endLongTransaction();
            TransactionManager.get().changesRollback();
        }

        if (request.isUnlockObjects()) {
            // снятие блокировок объектов здесь не выполняется
        }

        return result;
    }

    @Override
    public ClassAttributesResult handle(ClassAttributesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ClassAttributesResult result = new ClassAttributesResult();

        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) {
            throw new ApplicationException("Элемент не существует");
        }
        // The class's own attributes always come first. Parents are added only when requested,
        // walking up until a class has no parent.
        do {
            addClassAttributes(metaClass, result.getAttributes());
            metaClass = request.isCheckParentsRequested() ? metaClass.getParentClass() : null;
        } while (metaClass != null);
        return result;
    }

    private void addClassAttributes(MetaClass metaClass, Collection<ClassAttribute> attributes) {
        Collection<MetaClassAttribute> metaClassAttrs = metaClass.getAttributes();
        if (metaClassAttrs != null) {
            for (MetaClassAttribute attr : metaClassAttrs) {
                attributes.add(
                        new ClassAttribute(
                                attr.getAttributeId(),
                                attr.getSelfClass() != null ? attr.getSelfClass().getId() : ""));
            }
        }
    }

    @Override
    public PasswordChangeResult handle(PasswordChangeCommand request) throws ApplicationException, Exception {
        // This handler calls neither checkSession nor canHandleCommand. The audit entry below is
        // written only if the password change returns without throwing.
        SecurityDataAccess.changeUserPassword(request.getLogin(), request.getNewPassword(), request.getOldPassword(), request.getClientInfo());

        final String logStr = new StringBuilder().append("Пользователь ").append(request.getLogin()).append(", ").append("изменил пароль.").toString();
        // The user is looked up by the upper-cased login.
        User u = UserDataAccess.getInstance().getUser(request.getLogin().toUpperCase());
        AUDIT_SERVICE.writeLog("U", logStr, "C2.WARNING.PASSWORD_CHANGE", u.getUserName().concat(".").concat(u.getOsUser()));

        return new PasswordChangeResult();
    }

    @Override
    public ServerDateResult handle(ServerDateCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ServerDateResult result = new ServerDateResult();
        // Returns the application server's own clock, not the database time.
        result.setServerDate(new Date());
        return result;
    }

}
