package ru.fentetec.platform.web.api;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;
import ru.fentetec.platform.business.runtime.IEventManager;
import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.ControlValueChange;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.ISubMethod;
import ru.fentetec.platform.business.runtime.method.MethodChecker;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.business.runtime.method.binding.IBindingManager;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.IMethodActionCommand;
import ru.fentetec.platform.web.api.protocol.method.IMethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodActionResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptResult;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodRegularActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.MethodStateActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodFrame;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.method.ActiveMethods;
import ru.fentetec.platform.web.util.BusinessAPI;

public class AppServerWebAPIImpl extends AbstractWebApi {

	private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);

	/**
	 * Both services are looked up once, when the class loads.
	 */
	private static final IEventManager EVENT_MANAGER = (IEventManager) ServiceUtils.lookup(IEventManager.class);

	private static final IBindingManager.Provider BINDING_MANAGER_PROVIDER = (IBindingManager.Provider) ServiceUtils.lookup(IBindingManager.Provider.class);

	@Override
	public MethodClientScriptResult handle(MethodClientScriptCommand request)
			throws ApplicationException {

		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		String scriptText = BusinessAPI.get().nav_get_client_script(request.getMethodID());

		MethodClientScriptResult result = new MethodClientScriptResult();
		// A method without a client script yields an empty string, never null.
		result.setValue(scriptText == null ? "" : scriptText); //NOSONAR
		return result;
	}

	@Override
	public MethodFrame handle(MethodBeginCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		// Begin also proxies by method id, because no frame for it exists yet. The other handlers
		// decide by stack alone.
		if (proxy(stack) || proxy(request.getMethodID())) {
			return getProxyImpl().handle(request);
		}

		MethodFrame result = new MethodFrame();
		result.setFrameID(stack.beginMethodCore2(request.getMethodID()));
		return result;
	}

	@Override
	public MethodFrame handle(MethodEndCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		SessionContext context = SessionContext.get();
		// This must run before endMethod, because the size check is meant to see the outermost
		// frame while it is still on the stack.
		if (context.hasLongTransaction() && stack.size() == 1) {
			if (context.getSavePoint() != null) {
				TransactionManager.stopLongTransaction(false);
			}
		}

		boolean holdSession = request.needHoldSession();
		stack.endMethod(request.getFrameID(), holdSession);

		MethodFrame result = new MethodFrame();
		// The caller gets the frame that is current after this one ends.
		result.setFrameID(stack.getCurrentFrame());
		return result;
	}

	@Override
	public SubMethodFrame handle(SubMethodBeginCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		SubMethodFrame result = new SubMethodFrame();
		result.setSubMethodKey(stack.beginSubMethod(request.getMethodID(), request.getSubMethodID()));
		return result;
	}

	@Override
	public DoneResult handle(SubMethodEndCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		stack.endSubMethod(request.getMethodID(), request.getSubMethodKey());
		return new DoneResult();
	}

	@Override
	public ValidateResult handle(MethodValidateDefaultCommand request)
			throws ApplicationException, SQLException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
        if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
		if ("FORM".equalsIgnoreCase(asDbSessionMode)) {
			SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FORM, true);
		}

		IMethodAdapter adapter = getMethodAdapter(stack, request);
		adapter.setDebugLevel(request.getDebugLevel());
		adapter.setLockObjectClassId(request.getLockObjectClassID());
		adapter.setCalledFromAnotherMethod(request.isCalledFromAnotherMethod());
		// A null read-only flag is treated as false.
		adapter.setReadOnly(request.isReadOnly() == null ? false : request.isReadOnly());
		adapter.setInfo(request.getValidationInfo());

		MetaMethod method = getMetaMethod(request, adapter);
		BusinessAPI.get().nav_setmodule("Http.Validate", "Http.Validate " + method.getId());
		Integer savePoint = getSavePointForValidate(request);

		boolean ignoreFinallyException = true;
		boolean logout = false;
		try {
			EVENT_MANAGER.processEvents(false);

			// "NEXT" inits with the last flag false and returns only changed controls. Any other
			// info returns all control values.
			boolean next = "NEXT".equals(request.getValidationInfo());
			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				try {
					// The entry is keyed by session id and removed in finally, so it never
					// outlives init, even when init throws.
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					adapter.init(method, request.getObjectID(), request.getClassID(), request.getLockObjectClassID(), true, !next);
				} finally {
                    ActiveMethods.get().remove(request.getSessionId());
				}
			} else {
				adapter.init(method, request.getObjectID(), request.getClassID(), request.getLockObjectClassID(), true, !next);
			}

			ValidateResult result = new ValidateResult();
			// The resolved object id is returned only when the class id passes isClassIdHas$$$ or
			// the request gave no object id.
			if (MethodUtils.isClassIdHas$$$(request.getClassID()) || request.getObjectID() == null || request.getObjectID().isEmpty()) {
				result.setObjectID(adapter.getExactObjectId());
			}

			Set<ControlChange> changes;
			if (next) {
				changes = adapter.getChangedControlsValues();
			} else {
				changes = adapter.getAllControlsValues();
			}

			setValidateResult(request, result, changes, adapter);
			savePoint = null;

			ignoreFinallyException = false;
			return result; //NOSONAR
		} catch (CoreRuntimeException e) { // ошибки Core нужны как есть
			throw e; //NOSONAR
		} catch (CloseSessionException e) {
			// This flag is read by the finalizer, which runs after the wrapping exception is
			// thrown.
			logout = true;
			throw new ApplicationException("Ошибка в ходе выполнения операции:\n Сессия закрыта. Зайдите заново.", e);
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodValidateDefaultFinalizer(savePoint, logout).processFinally(ignoreFinallyException);
		}
	}

	private static IMethodAdapter getMethodAdapter(MethodStack stack, IMethodActionCommand request)
			throws ApplicationException, RuntimeException {
		IMethodAdapter adapter;
		String subMethodKey = request.getSubMethodKey();
		// Without a sub-method key the current adapter is used. With a key, the sub-method is
		// looked up on the top method for the request's method id.
		if (subMethodKey == null) {
			adapter = getCurrentAdapter(stack);
		} else {
			adapter = (IMethodAdapter) stack.getTopMethod(request.getMethodId()).getSubMethod(subMethodKey);
		}
		return adapter;
	}

	private static MetaMethod getMetaMethod(IMethodActionCommand request, IMethodAdapter adapter) throws ApplicationException, RuntimeException {
		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodId());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}
		// Sub-method adapters skip the id check. Any other adapter must belong to the requested
		// method.
		if (!(adapter instanceof ISubMethod) && !adapter.getMethodId().equals(method.getId())) {
			throw new ApplicationException("Невалидный запрос");
		}
		return method;
	}

	private static Integer getSavePointForValidate(IMethodValidateCommand request)
			throws ApplicationException, RuntimeException {
		// A commit request sets no save point, but a long transaction must already hold one.
		// Otherwise a new save point is set for this call.
		if (request.isCommitRequested()) {
			SessionContext context = SessionContext.get();
			if (context.hasLongTransaction() && context.getSavePoint() == null) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
			return null;
		} else {
			TransactionManager.checkLongTransaction();
			return TransactionManager.get().savePointSet();
		}
	}

	private static void setValidateResult(IMethodValidateCommand request, ValidateResult result, Set<ControlChange> changes,
										  IMethodAdapter adapter) {
		if (request.isDebugTextRequested()) {
			String value = BusinessAPI.get().executor_get_debug_text("B");
			result.setDebugText(value == null ? "" : value); //NOSONAR
		}
		setMethodActionResult(result, changes);
		result.setResultInfo(adapter.getInfo());
	}

	/**
	 * ControlValueChange entries are held back by one: each is added only when the next value
	 * change arrives, and the last one is added after the loop. Other changes are added in
	 * iteration order. For V1, C1, V2, C2 the result gets C1, V1, C2, V2. An empty set adds
	 * nothing.
	 */
	private static void setMethodActionResult(MethodActionResult result, Set<ControlChange> changes) {//NOSONAR
		ControlChange controlValueChange = null;
		for (ControlChange change : changes) {
			if (change instanceof ControlValueChange) {
                if( null != controlValueChange )
				    result.addControl(new ControlState(controlValueChange));
			    controlValueChange = change;
			} else {
				result.addControl(new ControlState(change));
			}
		}
		if (controlValueChange != null) {
			result.addControl(new ControlState(controlValueChange));
		}
	}

	private static ApplicationException createMethodActionException(Throwable e) {
		String message = e.getMessage();
		Throwable cause = e.getCause();
		// When the wrapper has no message, its cause's message and the cause itself are used.
		// Otherwise a null message is concatenated as "null".
		if (message == null && cause != null) {
			return new ApplicationException("Ошибка в ходе выполнения операции:\n " + cause.getMessage(), cause);
		}
		return new ApplicationException("Ошибка в ходе выполнения операции:\n " + message, e);
	}

	@Override
	public ValidateResult handle(MethodValidateCommand request)
			throws ApplicationException, SQLException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		IMethodAdapter adapter = getCurrentAdapter(stack);

		MetaMethod method = getMetaMethod(request, adapter);
		BusinessAPI.get().nav_setmodule("Http.Validate", "Http.Validate " + method.getId());
		Integer savePoint = getSavePointForValidate(request);

		adapter.setInfo(request.getValidationInfo());
		String validationType = request.getValidationType();
		if (validationType != null) {
			adapter.setMessage(validationType);
		}

		boolean ignoreFinallyException = true;
		try {
			if (!adapter.isInited()) {
				adapter.init(method, request.getObjectID(), request.getClassID(), adapter.getLockObjectClassId(), false, true);
			}

			fillMethodAdapter(request, false, adapter);
			// On an interface refresh the in-parameters are not assigned either, which matches the
			// skipped changes in fillMethodAdapter.
			if (!request.isRefreshInterfacePackage()) {
				assignPLPCallParameters(request.getInPLPCallParameters(), stack);
			}

			// The id is captured before validate, so the result carries an id only when validate
			// produced one for an adapter that had none.
			String objId = adapter.getExactObjectId();

			// "DEFAULT" as the adapter message maps to the "VALIDATE" check. Any other value
			// passes null.
			MethodChecker.check(adapter, true, "DEFAULT".equals(adapter.getMessage()) ? "VALIDATE" : null);

			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				try {
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					adapter.validate();
				} finally {
                    ActiveMethods.get().remove(request.getSessionId());
				}
			} else {
				adapter.validate();
			}

			ValidateResult result = new ValidateResult();
			if (objId == null || objId.isEmpty()) {
				result.setObjectID(adapter.getExactObjectId());
			}

			// Out-parameters are assigned only after validate, so they see its results.
			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			fillOutParameters(request, result, adapter);

			setValidateResult(request, result, adapter.getChangedControlsValues(), adapter);
			savePoint = null;

			ignoreFinallyException = false;
			return result; //NOSONAR
		} catch (CoreRuntimeException e) { // ошибки Core нужны как есть
			throw e; //NOSONAR
		} catch (ApplicationException e) { // ошибки Application нужны как есть
			throw e; //NOSONAR
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodActionWithSavePointFinalizer(savePoint).processFinally(ignoreFinallyException);
		}
	}

	private static void fillMethodAdapter(MethodRegularActionCommandBase request, boolean setChangesWhenRefresh,
                                          IMethodAdapter adapter) throws Exception {
		fillMethodAdapter(request, request.isRefreshInterfacePackage(), setChangesWhenRefresh, adapter);
	}

	/**
	 * With refresh fixed to false and setChangesWhenRefresh true, changes are always applied and
	 * returned.
	 */
	private static Collection<ControlChange> fillMethodAdapter(MethodStateActionCommandBase request, IMethodAdapter adapter)
			throws Exception {
		return fillMethodAdapter(request, false, true, adapter);
	}

	private static Collection<ControlChange> fillMethodAdapter(MethodStateActionCommandBase request, boolean refreshInterfacePackage,
                                                               boolean setChangesWhenRefresh, IMethodAdapter adapter)
			throws Exception {
		Collection<ControlChange> result = null;

		// A refill resets the object and class ids and always forces an interface refresh.
		boolean refillState = request.needRefillState();
		if (refillState) {
			adapter.setObjectId(request.getObjectID());
			adapter.setClassId(request.getClassID());
		}

		if (refillState || refreshInterfacePackage) {
			adapter.refreshInterfacePackage();
		}

		// Client changes are skipped only when a refresh happened and setChangesWhenRefresh is
		// false. In that case the method returns null.
		if (setChangesWhenRefresh || !refreshInterfacePackage) {
			Collection<ControlChange> changes = request.collectChanges();
			adapter.setChangedControlsValues(changes);
			result = changes;
		}

		return result;
	}

	private static void assignPLPCallParameters(Collection<PLPCallExpression> parameters, MethodStack stack)
			throws ApplicationException {
		for (PLPCallExpression parameter : parameters) {
			parameter.assign(stack);
		}
	}

	@Override
	public MethodExecuteResult handle(MethodExecuteCommand request)
			throws ApplicationException, SQLException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		IMethodAdapter adapter = getCurrentAdapter(stack);

		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodId());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}

		// A null method id on the adapter is rejected here. Unlike getMetaMethod, sub-method
		// adapters get no exemption.
		if (adapter.getMethodId() == null || !adapter.getMethodId().equals(method.getId())) {
			throw new ApplicationException("Невалидный запрос");
		}

		BusinessAPI.get().nav_setmodule("Http.Execute", "Http.Execute " + method.getId());

		Integer savePoint = null;
		if (!request.isCommitRequested()) {
			TransactionManager.checkLongTransaction();
			savePoint = TransactionManager.get().savePointSet();
		}

		boolean ignoreFinallyException = true;
		try {
			// неинициализированный CHOOSE-метод проинициализируем
			boolean init = false;
			// Only a CHOOSE method that is not inited yet is inited here, so later steps can rely
			// on isInited.
			if (adapter.getMethod().getMethodType() == MethodType.CHOOSE && !adapter.isInited()) {
				adapter.init(method, request.getObjectID(), request.getClassID(), adapter.getLockObjectClassId(), false, true);
				init = true;
			}

			fillMethodAdapter(request, true, adapter);

			// The object is switched only when the CHOOSE init above did not run, no refill was
			// requested, the request names a non-empty object that differs from the adapter's, and
			// the class id fails isClassIdHas$$$.
			if (!init && !request.needRefillState() && request.getObjectID() != null && !request.getObjectID().isEmpty()
                    && !request.getObjectID().equals(adapter.getExactObjectId()) && !MethodUtils.isClassIdHas$$$(request.getClassID())) {
				adapter.changeObject(request.getObjectID());
			}

			MethodChecker.check(adapter, false, "EXECUTE");

			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				try {
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					adapter.execute();
				} finally {
					ActiveMethods.get().remove(request.getSessionId());
				}
			} else {
				adapter.execute();
			}

			MethodExecuteResult result = new MethodExecuteResult();
			result.setValue(adapter.getResult());
			if (LOG.isDebugEnabled()) {
				LOG.debug("Result of MethodExecute[" + method.getId() + "]:" + result.getValue());
			}

			// Binds run between the two updates of changed values, so the result reflects both
			// states.
			adapter.updateChangedControlsValues(false);
			IBindingManager bindingManager = BINDING_MANAGER_PROVIDER.get(adapter);
			bindingManager.processBinds("4");
			adapter.updateChangedControlsValues(true);

			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			fillOutParameters(request, result, adapter);

			setMethodActionResult(result, adapter);
			// This is cleared only after every step has succeeded, so the finalizer gets the save
			// point only when an exception escaped earlier.
			savePoint = null;

			// при запрошенном коммите и длинной транзакции коммитим кэш
			if (request.isCommitRequested() && SessionContext.get().hasLongTransaction()) {
				BusinessAPI.get().cache_mgr_cache_commit(true, false);
			}

			// This runs after the result is built and only for the outermost frame (stack size 1)
			// while a save point is held.
			if (SessionContext.get().getSavePoint() != null) {
				if (stack.size() == 1) {
					TransactionManager.stopLongTransaction(true);
				}
			}

			// This stays true on every path that throws, so processFinally is told which case it
			// is handling.
			ignoreFinallyException = false;
			return result; //NOSONAR
		} catch (CoreRuntimeException e) { // ошибки Core нужны как есть
			String firstMessage = e.getMessage();
			if (firstMessage != null && firstMessage.contains("нарушает ограничение-проверку")) {
				int beginIndex = firstMessage.indexOf("ОШИБКА: новая строка в отношении");
				int endIndex = firstMessage.indexOf("Подробности:");
				// The message is trimmed only when the "new row" marker is found before
				// "Подробности:". It then runs from that marker up to the details marker. If
				// either marker is missing, or they come in the other order, the full message is
				// kept. The rethrown exception keeps the error code but not the original
				// exception.
				String message = beginIndex >= 0 && beginIndex < endIndex ? firstMessage.substring(beginIndex, endIndex) : firstMessage;
				throw new CoreRuntimeException(null, e.getErrorCode(), message); //NOSONAR
			}
			throw e; //NOSONAR
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodActionWithSavePointFinalizer(savePoint).processFinally(ignoreFinallyException);
		}
	}

	private static void setMethodActionResult(MethodActionResult result, IMethodAdapter adapter)
			throws Exception { //NOSONAR
		setMethodActionResult(result, adapter.getChangedControlsValues());
	}

}
