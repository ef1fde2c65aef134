package ru.fentetec.platform.core1.web.api;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import ru.fentetec.platform.business.runtime.core.edoc.edoc_mgr;
import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTopic;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttribute;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsResult;
import ru.fentetec.platform.web.api.protocol.classes.Transition;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentResult;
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
import ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyResult;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteResult;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputResult;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsResult;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueResult;
import ru.fentetec.platform.web.util.DateUtil;

public class WebAPIImpl extends AbstractWebApi {
	private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

	/**
	 * Returns the class's transitions that are marked user-driven ("1") and that the current user
	 * may access; throws ApplicationException for an unknown class id.
	 */
	public ClassTransitionsResult handle(ClassTransitionsCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null) {
			throw new ApplicationException("Элемент не существует");
		}

		ClassTransitionsResult result = new ClassTransitionsResult();
		if (metaClass.getTransitions() != null) {
			for (MetaTransition t : metaClass.getTransitions()) {
				if ("1".equals(t.getUserDriven())) {
					if (MetamodelSecurity.getInstance().checkTransitionAccessible(t, metaClass)) {
						result.getTransitions().add(new Transition(t));
					}
				}
			}
		} else {
			// A class with no transitions collection gets null here, while a class whose
			// transitions are all filtered out gets the initial, empty list.
			result.setTransitions(null);
		}
		return result;
	}

	public DoneResult handle(ObjectStateChangeCommand request) throws ApplicationException {
		checkSession(request);

		// Stays null when the caller asked for a commit; otherwise it holds this call's own save
		// point, to be rolled back if the state change fails.
		Integer savePoint = null;
		if (request.isCommitRequested()) {
			// A commit is refused while a long transaction is open without a save point.
			if (SessionContext.get().hasLongTransaction() && SessionContext.get().getSavePoint() == null) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
		} else {
			TransactionManager.checkLongTransaction();
			// Without a commit, the change runs under a fresh save point so a failure undoes only
			// this call's work.
			savePoint = TransactionManager.get().savePointSet();
		}

		// while true, a failed rollback to the save point is only logged
		boolean ignoryFinallyException = true;
		Connection c = OperationContext.get().getCurrentConnection();
		try {
			Queries2DB.change_state(
					c,
					request.getDebugLevel(),
					request.getObjectID(),
					request.getTargetState(),
					request.getTransitionMethodShortName(),
					request.getClassID(),
					request.isCommitRequested()
					);
			// the call succeeded: no rollback to the save point
			savePoint = null;
			ignoryFinallyException = false;
		} catch (SQLException e) {
			// Error code 20401 gets its own exception type; every other SQLException becomes an
			// ApplicationException that keeps the message and cause.
			if (e.getErrorCode() == 20401) {
				throw new edoc_mgr.signs_exception(e);
			}
			throw new ApplicationException(e.getMessage(), e);
		} finally {
			try {
				// Non-null only when change_state threw, so the save point is rolled back just on
				// failure.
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

	public ReportParametersRelationsResult handle(ReportParametersRelationsCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}

		ReportParametersRelationsResult result = new ReportParametersRelationsResult();
		// A method that is not a report is not an error; it yields an empty relation list.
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

	public ReportQueueResult handle(ReportQueueCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportQueueResult result = new ReportQueueResult();
		Long sessionId = OperationContext.get().getSessionId();
		// Appends the session id to the properties string, e.g. session 42 adds "|SESSION_ID 42";
		// with no session id the properties go unchanged.
		String sessionIdProperty = (sessionId == null) ? new String() : "|SESSION_ID " + sessionId.toString(); 	
		int[] res = Queries2DB.reportCreate(
				c,
				request.getJobID(),
				request.getPosition(),
				SessionContext.get().getAuthenticatedUserName(),
				request.getClassID(),
				request.getMethodID(),
				request.getParametersString(),
				request.getReportName(),
				request.getOutName(),
				request.getPropertiesString() + sessionIdProperty,
				request.getReportTargetType(),
				request.getTraceOptionsString(),
				request.getDateSchedule(),
				request.getPriority()
				);
		// The first element of the reportCreate result is the job id and the second is the
		// position in it.
		result.setJobID(res[0]);
		result.setPosition(res[1]);
		return result;
	}

	public ReportDeleteResult handle(ReportDeleteCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DB.deleteReport(c, SessionContext.get().getAuthenticatedUserName(), request.getJobID(), request.getPosition());
		return new ReportDeleteResult();
	}

	public ReportBodyResult handle(ReportBodyCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportBodyResult result = new ReportBodyResult();
		result.setReports(Queries2DB.getReport(c, SessionContext.get().getAuthenticatedUserName(),
				request.getJobID(), request.getPosition(), request.getOutType()));
		return result;
	}

	public ReportHasOutputResult handle(ReportHasOutputCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportHasOutputResult result = new ReportHasOutputResult();
		result.setHasOutput(Queries2DB.getReportHasOutput(c, SessionContext.get().getAuthenticatedUserName(),
				request.getJobID(), request.getPosition()));
		return result;
	}

	public SavePointResult handle(SavePointSetCommand request) throws ApplicationException {
		checkSession(request);
		if (!SessionContext.get().hasLongTransaction()) {
			// The first save point opens a long transaction; later ones reuse it.
			SessionContext.get().beginLongTransaction();
		}
		SavePointResult result = new SavePointResult();
		result.setValue(TransactionManager.get().savePointSet());
		return result;
	}

	public SavePointRollbackResult handle(SavePointRollbackCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		SavePointRollbackResult result = new SavePointRollbackResult();
		// Without a long transaction the request does nothing and an empty result is returned.
		if (SessionContext.get().hasLongTransaction()) {
			TransactionManager.get().savePointRollback(request.getSavePoint());
			// Once the last save point is rolled back, the long transaction ends and the whole
			// transaction is rolled back as well.
			if (TransactionManager.get().getCurrentSavePoint() == null) { //точки сохранения закончились
				SessionContext.get().endLongTransaction();
				TransactionManager.transactionRollback();
			}
		}
		return result;
	}

	public SavePointDeleteResult handle(SavePointDeleteCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		SavePointDeleteResult result = new SavePointDeleteResult();
		if (SessionContext.get().hasLongTransaction()) {
			try {
				TransactionManager.get().savePointDelete(request.getSavePoint());
				// Deleting the last save point ends the long transaction and commits it.
				if (TransactionManager.get().getCurrentSavePoint() == null) { //точки сохранения закончились
					SessionContext.get().endLongTransaction();
					TransactionManager.transactionCommit();
				}
			} catch (TransactionManager.InvalidSavepoint e) {
				String warnStr = e.getMessage() + " - \"" + request.getSavePoint() + "\"";
				MethodStack stack = MethodStack.get();
				if (stack != null) {
					IMethod adapter = stack.getCurrentAdapter();
					if (adapter != null) {
						warnStr = "MethodId=" + adapter.getMethod().getId() + ", " + warnStr;
					}
				}
				LOG.warn(warnStr);
			}
		}
		return result;
	}

	public ChangesRollbackResult handle(ChangesRollbackCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		// Without a long transaction there is nothing to roll back and the call is a no-op.
		if (SessionContext.get().hasLongTransaction()) {
			// The long transaction is marked ended before the database rollback runs, so it is
			// already ended if changes_rollback throws.
			SessionContext.get().endLongTransaction();
			Connection c = OperationContext.get().getCurrentConnection();
			Queries2DB.changes_rollback(c, request.isUnlockObjects());
		}
		return new ChangesRollbackResult();
	}

	public ClassAttributesResult handle(ClassAttributesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ClassAttributesResult result = new ClassAttributesResult();
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		// The requested class's own attributes are always added. Parents follow, child first, only
		// when asked, up to the class that has no parent.
		do {
			addClassAttributes(metaClass, result.getAttributes());
			metaClass = (request.isCheckParentsRequested()) ? metaClass.getParentClass() : null;
		} while (metaClass != null);
		return result;
	}

	/**
	 * Appends one ClassAttribute per attribute of this class only. A null attribute collection
	 * adds nothing, and an attribute with no self class gets an empty class id.
	 */
	private void addClassAttributes(MetaClass metaClass, Collection<ClassAttribute> attributes) {
		Collection<MetaClassAttribute> metaClassAttrs = metaClass.getAttributes();
		if (metaClassAttrs != null) {
			for (MetaClassAttribute attr : metaClassAttrs) {
				attributes.add(new ClassAttribute(attr.getAttributeId(), attr.getSelfClass() != null ? attr.getSelfClass().getId() : ""));
			}
		}
	}

	public PasswordChangeResult handle(PasswordChangeCommand request) throws ApplicationException, Exception {
		PasswordChangeResult result = new PasswordChangeResult();
		// The log entry below is written only if the password change returns without throwing.
		SecurityDataAccess.changeUserPassword(request.getLogin(), request.getNewPassword(), request.getOldPassword(), request.getClientInfo());
		Connection c = OperationContext.get().getCurrentConnection();
		String logStr = new StringBuilder().append("Пользователь ").append(request.getLogin()).append(", ").append("изменил пароль.").toString();
		Queries2DB.RtlWriteLog (c, "U", logStr , "C2.WARNING.PASSWORD_CHANGE");
		return result;
	}
	
	public ServerDateResult handle(ServerDateCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ServerDateResult result = new ServerDateResult();
		result.setServerDate(Queries2DB.getServerDate(c));
		return result;
	}

	/**
	 * On a parse failure the input is returned unchanged after logging, so the caller always gets
	 * a value.
	 */
	private static String convertDateFormatFromSqlToXml(String dateString) {
		try {
			return DateUtil.convertDateFormatFromSqlToXml(dateString);
		} catch (ParseException e) {
			LOG.error("Date parse exception", e);
		}
		return dateString;
	}
	
	public ObjectRequisiteValueGetResult handle(ObjectRequisiteValueGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		String value = Queries2DB.getObjectRequisiteValue(
				c,
				request.getObjectId(),
				request.getQualificator(),
				request.getClassId(),
				request.getMethodId(),
				request.getReferenceQualificator(),
				request.getReferenceClassId(),
				request.getReferenceMethodId()
				);
		// Only values flagged as dates are reformatted; others are returned as read.
		if (request.isDateValue()) {
			value = convertDateFormatFromSqlToXml(value);
		}
		ObjectRequisiteValueGetResult response = new ObjectRequisiteValueGetResult();
		response.setValue(value);
		return response;
	}
	
	public MethodCommentResult handle(MethodCommentCommand request) throws ApplicationException {
		checkSession(request);

		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}

		MethodCommentResult result = new MethodCommentResult();
		// A method without a DESCRIPTION topic gets an empty comment rather than null.
		MetaTopic topic = method.getTopics().get("DESCRIPTION");
		if (topic != null) {
			String rawItemText = MetamodelDataAccess.getInstance().getRawItemById(topic.getRawId());
			result.setText(rawItemText);
		} else {
			result.setText("");
		}

		return result;
	}

	public ObjectEditValidateResult handle(ObjectEditValidateCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		// Проверка настройки на возможность выполнения запроса:
		checkSettingsForRequest("NAV.VW.OBJECT_VALIDATE.ENABLED");

		if (request.isCommitRequested()) {
			// Unlike a state change, a commit here is refused whenever any long transaction is
			// open, even one with a save point.
			if (SessionContext.get().hasLongTransaction()) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
		} else {
			// No save point is set here, unlike a state change.
			TransactionManager.checkLongTransaction();
		}

		Connection c = OperationContext.get().getCurrentConnection();
		return new ObjectEditValidateResult(Queries2DB.objectEditValidate(
				c,
				request.getClassID(),
				request.getQualifier(),
				request.getData(),
				request.getObjectID(),
				request.getCollectionID(),
				request.isCommitRequested()));
	}

	public ObjectClassResult handle(ObjectClassCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectClassResult result = new ObjectClassResult();
		result.setClassID(Queries2DB.getObjectClass(c, request.getObjectID(), request.getBaseClassID()));
		return result;
	}

	public ObjectClassAndArchiveKeyResult handle(ObjectClassAndArchiveKeyCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectClassAndArchiveKeyResult result = new ObjectClassAndArchiveKeyResult();
		String[] res = Queries2DB.getObjectClassAndArchiveKey(c, request.getObjectID(), request.getBaseClassID());
		// The first element is the class id and the second is the archive key.
		result.setClassID(res[0]);
		result.setArchiveKey(res[1]);
		return result;
	}

	public ObjectBackwardReferencesResult handle(ObjectBackwardReferencesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectBackwardReferencesResult result = new ObjectBackwardReferencesResult();
		result.setReferences(Queries2DB.getBackwardReferences(c, request.getObjectID(), request.getClassID(), request.getReferenceClassID()));
		return result;
	}

	public ObjectStatesHistoryResult handle(ObjectStatesHistoryCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectStatesHistoryResult result = new ObjectStatesHistoryResult();
		result.setHistoryItems(Queries2DB.getHistoryItems(c, request.getClassID(), request.getObjectID()));
		return result;
	}

}
