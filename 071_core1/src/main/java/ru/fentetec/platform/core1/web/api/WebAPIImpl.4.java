package ru.fentetec.platform.core1.web.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.core1.method.IMethodProvider;
import ru.fentetec.platform.core1.method.MethodProvider;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.SessionTimeout;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassesHierarchyCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.State;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptResult;
import ru.fentetec.platform.web.api.protocol.method.BindingsError;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateResult;
import ru.fentetec.platform.web.api.protocol.method.MethodRegularActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.MethodStateActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.object.LockDoneResult;
import ru.fentetec.platform.web.api.protocol.object.LockResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectInfo;
import ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsRelockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListResult;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDResult;
import ru.fentetec.platform.web.api.protocol.view.ComboParameters;
import ru.fentetec.platform.web.api.protocol.view.CombosDataCommand;
import ru.fentetec.platform.web.api.protocol.view.CombosDataResult;
import ru.fentetec.platform.web.method.ActiveMethods;
import ru.fentetec.platform.web.view.ViewQueue;

/**
 * Each handler validates the session or the method action request before touching the connection
 * or the metamodel.
 */
public class WebAPIImpl extends AbstractWebApi {
	private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

	/**
	 * Only OLE controls bound to a CLOB or BLOB attribute that are method parameters or variables
	 * are copied. Controls with no resolvable name or feature are skipped. A failed assignment is
	 * rethrown as CoreRuntimeException.
	 */
	private void assignLobParameters(MethodRegularActionCommandBase request, IMethodProvider provider) {
		if (!request.isAssignLobParameters()) {
			return;
		}


		LOG.debug(request.getClass().toString() + " " + provider.getMethod().getOwnerClass().getId() + "." +
				provider.getMethod().getShortName() + ":  Assigning lob parameters");
		for (ControlState state : request.getControls()) {
			MetaMethodControl ctrl = provider.getMethod().getControlById(state.getControlId());
			if (ctrl != null && ("OLE".equalsIgnoreCase(ctrl.getControl()) && ("CLOB".equalsIgnoreCase(ctrl.getAttributeClassId()) || "BLOB"
					.equalsIgnoreCase(ctrl.getAttributeClassId())) &&
					(MetaMethodControl.isControlParameter(ctrl) || MetaMethodControl.isControlVariable(ctrl)))) {
				MetaMethodFeature feature = null;
				String featureName = MethodInterface.getParamName(ctrl.getQualifier());
				if (StringUtils.isNotEmpty(featureName)) {
					if (MetaMethodControl.isControlParameter(ctrl)) {
						feature = provider.getMethod().getParameterByShortName(featureName);
					} else {
						feature = provider.getMethod().getVariableByShortName(featureName);
					}

					if (feature != null) {// Устанавливаем значение.
						try {
							provider.setFeatureValue(feature, null, null, state.getValue());
						} catch (Exception e) {
							throw new CoreRuntimeException(e);
						}
					}
				}
			}
		}
	}

	/**
	 * The refresh flag comes from the request itself.
	 */
	private static void fillMethodProvider(final MethodRegularActionCommandBase request, final boolean setChangesWhenRefresh,
										   final IMethodProvider provider, InterfaceParameters parameters) {
		fillMethodProvider(request, request.isRefreshInterfacePackage(), setChangesWhenRefresh, provider, parameters);
	}

	/**
	 * State actions never refresh the interface package and always push control values.
	 */
	private static void fillMethodProvider(MethodStateActionCommandBase request, IMethodProvider provider, InterfaceParameters parameters) {
		fillMethodProvider(request, false, true, provider, parameters);
	}

	/**
	 * The provider is cleared when state must be refilled or the interface package refreshed.
	 * Class and object are always filled. Controls are pushed unless a refresh was requested
	 * without setChangesWhenRefresh.
	 */
	private static void fillMethodProvider(MethodStateActionCommandBase request, final boolean refreshInterfacePackage,
										   final boolean setChangesWhenRefresh, IMethodProvider provider, InterfaceParameters parameters) {
		boolean refillState = request.needRefillState();
		if (refillState || refreshInterfacePackage) {
			provider.clear();
		}

		fillClassAndObject(request, parameters);

		if (setChangesWhenRefresh || !refreshInterfacePackage) {
			parameters.setControls(controlsToParameters(provider.getMethod(), request.getControls(), refillState));
			provider.set(parameters);
		}
	}

	private static void assignPLPCallParameters(Collection<PLPCallExpression> parameters, MethodStack stack) throws ApplicationException {
		for (PLPCallExpression parameter : parameters) {
			parameter.assign(stack);
		}
	}

	public MethodExecuteResult handle(MethodExecuteCommand request) throws ApplicationException, SQLException {
		MethodStack stack = checkMethodActionRequest(request);
		// A savepoint is taken only when the caller does not request a commit. If that branch is
		// skipped, savePoint stays null and the finalizer receives no savepoint.
		Integer savePoint = null;
		if (!request.isCommitRequested()) {
			TransactionManager.checkLongTransaction();
			savePoint = TransactionManager.get().savePointSet();
		}
		Connection c = OperationContext.get().getCurrentConnection();
		boolean ignoreFinallyException = true;

		MethodProvider provider = (MethodProvider) stack.getCurrentAdapter();
		MethodExecuteResult result;
		try {
			Queries2DB.SetModule(c, "Http.Execute1", "Http.Execute1 " + request.getMethodId());
			InterfaceParameters params = new InterfaceParameters();
			fillMethodProvider(request, true, provider, params);

			assignLobParameters(request, provider);

			result = new MethodExecuteResult();
			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				// The session-to-thread entry is removed in finally so it never outlives the call,
				// even when execute throws.
				try {
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					if (provider.execute()) {
						params = setMethodActionResult(result, request, provider);
					}
				} finally {
					ActiveMethods.get().remove(request.getSessionId());
				}
			} else if (provider.execute()) {
				params = setMethodActionResult(result, request, provider);
			}
			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			fillOutParameters(request, result, provider);

			// If execute returned false, params is still the empty instance built above, not the
			// one returned by setMethodActionResult.
			result.setValue(params.getResult());
			if (request.isResultValueAsObject() && StringUtils.isNotEmpty(provider.getMethod().getResultClassId())) {
				MetaClass resultClass = MetamodelDataAccess.getInstance().getClassById(provider.getMethod().getResultClassId());
				ru.fentetec.platform.core.container.orm.metamodel.BaseClass baseClass = resultClass.getBaseClass();
				// The result is returned as an object only when its class is neither STRUCTURE nor
				// TABLE based.
				if (!ru.fentetec.platform.core.container.orm.metamodel.BaseClass.STRUCTURE.equals(baseClass)
						&& !ru.fentetec.platform.core.container.orm.metamodel.BaseClass.TABLE.equals(baseClass)) {
					result.setValueAsObject(provider.getResultAsObject());
				}
			}

			if (request.isCommitRequested()) {
				((cache_mgr) Context.getPackage(cache_mgr.class)).cache_commit(false, true);
				if (LOG.isDebugEnabled()) {
					LOG.debug("MethodExecuteCommand " + provider.getMethod().getOwnerClass().getId() + "." +
							provider.getMethod().getShortName() + ":  COMMIT");
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("MethodExecuteCommand " + provider.getMethod().getOwnerClass().getId() + "." +
							provider.getMethod().getShortName() + ":  Операция контролирует транзакцию");
				}
			}

			// The long transaction is closed only when this method is the sole entry on the stack.
			// Nested calls leave it open.
			if (SessionContext.get().getSavePoint() != null && stack.size() == 1) {
				TransactionManager.stopLongTransaction(true);
				if (LOG.isDebugEnabled()) {
					LOG.debug("MethodExecuteCommand " + provider.getMethod().getOwnerClass().getId() + "." +
							provider.getMethod().getShortName() + ":  Закрытие длинной транзакции " +
							SessionContext.get().getLongTransaction().getKey());
				}
			}
			// On success the savepoint is kept and finalization errors are not ignored
			savePoint = null;
			ignoreFinallyException = false;
		} catch (CoreRuntimeException e) {
			throw e;
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			// This runs on failure as well as success, so a filter method always marks the
			// connection as held.
			if (provider != null && provider.getMethod().getMethodType() == MethodType.FILTER) {
				SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FILTER, true);
			}

			// Until the success path clears it, savePoint is still set here, so on any failure the
			// finalizer gets the savepoint and is told to ignore its own exceptions.
			new MethodActionFinalizer().processFinally(savePoint, c, ignoreFinallyException);
		}

		return result;
	}

	public MethodBindingsCheckResult handle(MethodBindingsCheckCommand request) throws ApplicationException {
		MethodStack stack = checkMethodActionRequest(request);
		try {
            IMethodProvider provider = null;
            // Under-top mode checks the method below the top of the stack. A null sub-method key
            // means that method itself is used.
            if (request.isForUnderTop()) {
                final IMethod underTopMethod = stack.getUnderTopAdapter();
                if (underTopMethod == null) {
                    throw new ApplicationException("Текущее состояние пакетов было сброшено.");
                }
                final String subMethodKey = request.getSubMethodKey();
                if (subMethodKey == null) {
                    provider = (IMethodProvider) underTopMethod;
                } else {
                    provider = (IMethodProvider) underTopMethod.getSubMethod(subMethodKey);
                }
            } else {
                provider = getMethodProvider(stack, request);
            }

            InterfaceParameters params = new InterfaceParameters();
            fillMethodProvider(request, provider, params);

			// Incoming PLP call values are applied before the check, and outgoing ones are
			// assigned afterwards.
			assignPLPCallParameters(request.getInPLPCallParameters(), stack);

			MethodBindingsCheckResult result = new MethodBindingsCheckResult();
			if (provider.check(request.getBindMode())) {
				params = setMethodActionResult(result, request, provider);
				String bindingErrorsStr = params.getBindError();
				if (bindingErrorsStr != null && !bindingErrorsStr.isEmpty()) {
					// Each newline-separated line becomes one BindingsError. A null or empty
					// string adds none.
					for (String error : bindingErrorsStr.split("\n")) {
						result.getBindingsErrors().add(new BindingsError(error));
					}
				}
			}
			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			return result;
		} catch (CoreRuntimeException e) {
			throw e;
		} catch (ApplicationException e) {
			throw e;
		} catch (Throwable e) {
			throw createMethodActionException(e);
		}
	}

	public LockResult handle(ObjectsLockCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		LockResult result = new LockResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setFailureMessage(Queries2DB.lock_request(c, request.getObjects()));
		return result;
	}

	public LockDoneResult handle(ObjectsRelockCommand request) throws ApplicationException {
		checkSession(request);
		MethodProvider provider = new MethodProvider(request.getMethodID());
		StringBuilder objects = new StringBuilder();

		for (ObjectInfo objId : request.getObjects()) {
			// Object IDs are joined with commas, so "A" and "B" give "A,B".
			objects.append((objects.length() > 0 ? "," : "").concat(objId.getObjectID()));
		}

		// Only self == 1 maps to TRUE. Any other value maps to FALSE.
		provider.requestLock(new Varchar2(objects), new Varchar2(request.getClassID()),
				request.getSelf() != 1 ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE
						: ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				Null.toNumber(), new Varchar2(request.getInfo()));

		return new LockDoneResult();
	}

	public LockDoneResult handle(ObjectsUnlockCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		// Any failure while clearing locks is swallowed, and the caller always receives a done
		// result.
		try {
			Queries2DB.lock_clear(c, request.isClearAllLocks());
		} catch (Exception ignored) {
		}
		return new LockDoneResult();
	}

	public DebugTextResult handle(DebugTextCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		DebugTextResult result = new DebugTextResult();
		// While the session is active in the view queue, no database query is made and the text is
		// empty.
		if (!ViewQueue.get().isSessionActive(request.getSessionId())) {
			String bufferText = new String();
			Connection connection;
			MethodStack.get();
			// The operation DAO connection is used when its database type differs from the system
			// DAO's. Otherwise the system connection is used.
			if (!SystemDAO.get().getCurrentDatabaseType().equals(OperationContext.get().getDAO().getCurrentDatabaseType())) {
				connection = OperationContext.get().getDAO().getCurrentConnection();
			} else {
				connection = SystemDAO.get().getCurrentConnection();
			}
			bufferText = Queries2DB.getDebugText(connection, request.getDirection());
			result.setValue(bufferText);
		} else {
			result.setValue("");
		}
		return result;
	}

	public CheckResult handle(ClassesHierarchyCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaClass firstClass = MetamodelDataAccess.getInstance().getClassById(request.getFirstClassID());
		if (firstClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		MetaClass secondClass = MetamodelDataAccess.getInstance().getClassById(request.getSecondClassID());
		if (secondClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		CheckResult result = new CheckResult();

		// The value is set to "1" only when the classes share a parent. Otherwise it is left as
		// constructed.
		if (firstClass.hasCommonParent(secondClass)) {
			result.setValue("1");
		}
		return result;
	}

	public ReportListResult handle(ReportListCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportListResult result = new ReportListResult();
		result.setReports(Queries2DB.getReportList(c, SessionContext.get().getAuthenticatedUserName(),
				request.getJobID(), request.getPosition()));
		return result;
	}

	public ClassStatesResult handle(ClassStatesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		ClassStatesResult result = new ClassStatesResult();
		// A class with no states map yields null states, not an empty list.
		if (metaClass.getStates() != null) {
			for (MetaState s : metaClass.getStates().values()) {
				result.getStates().add(new State(s));
			}
		} else {
			result.setStates(null);
		}
		return result;
	}

	public SystemNewIDResult handle(SystemNewIDCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		SystemNewIDResult result = new SystemNewIDResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.getSystemNewID(c));
		return result;
	}

	public TypeValidatorScriptResult handle(TypeValidatorScriptCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		TypeValidatorScriptResult result = new TypeValidatorScriptResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setText(Queries2DB.getRawItemById(c, request.getTypeValidatorID()));
		return result;
	}

	public MethodPrintTemplateResult handle(MethodPrintTemplateCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MethodPrintTemplateResult result = new MethodPrintTemplateResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setText(Queries2DB.getRawItemById(c, request.getPrintMethodTemplateID()));
		return result;
	}

	public CombosDataResult handle(CombosDataCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		// The medium initialization level is requested before any combo query runs on the
		// connection.
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

		CombosDataResult result = new CombosDataResult();
		// This set is shared by every combo in the request and is not cleared between them. Only
		// the bindings are recreated per combo.
		Set<String> varcharValueIndexes = new HashSet<String>();

		ViewSqlBindings params;
		Connection c = OperationContext.get().getCurrentConnection();
		for (ComboParameters comboParam : request.getComboParameters()) {
			params = new ViewSqlBindings();
			final MetaView v = MetamodelDataAccess.getInstance().getViewByShortName(comboParam.getViewShortName());

			// User context is uploaded for each combo whose view is unknown or requires it, so it
			// may happen more than once per request.
			if (v == null || v.needToUploadUserContext()) {
				SessionContext.get().uploadUserContextItems(c);
			}

			result.getComboData().addAll(
					Queries2DB.getCombosData(comboParam.getSQLClause(params, varcharValueIndexes), params, varcharValueIndexes, comboParam
							.getIndex())
			);
		}
		return result;
	}

}
