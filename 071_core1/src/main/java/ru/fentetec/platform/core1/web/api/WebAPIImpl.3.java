package ru.fentetec.platform.core1.web.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.ControlGridRow;
import ru.fentetec.platform.business.runtime.method.ControlValueChange;
import ru.fentetec.platform.business.runtime.method.MetaMethodWrapper;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.IMethodProvider;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameter;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameterValue;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.method.arguments.grid.GridRowData;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.SessionTimeout;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.GridCommand;
import ru.fentetec.platform.web.api.protocol.method.GridRowEvent;
import ru.fentetec.platform.web.api.protocol.method.GridRowSet;
import ru.fentetec.platform.web.api.protocol.method.IMethodActionCommand;
import ru.fentetec.platform.web.api.protocol.method.IMethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodActionResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptResult;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodFrame;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.method.ActiveMethods;

public class WebAPIImpl extends AbstractWebApi {

	private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

	public MethodClientScriptResult handle(MethodClientScriptCommand request) throws ApplicationException, SQLException {
		MethodClientScriptResult response = new MethodClientScriptResult();

		checkSession(request);

		Connection c = OperationContext.get().getCurrentConnection();

		response.setValue(Queries2DB.getMethodClientScript(c, request.getMethodID()));

		return response;
	}

	public MethodFrame handle(MethodBeginCommand request) throws ApplicationException {
		checkSession(request);

		MethodFrame result = new MethodFrame();

		result.setFrameID(MethodStack.get().beginMethodCore1(request.getMethodID()));

		return result;
	}

	public MethodFrame handle(MethodEndCommand request) throws ApplicationException {
		checkSession(request);

		MethodStack stack = MethodStack.get();

		SessionContext context = SessionContext.get();
		// A long transaction is stopped only when the outermost method ends (one frame left on the
		// stack) and a savepoint exists; nested method ends leave it running.
		if (context.hasLongTransaction() && stack.size() == 1 && context.getSavePoint() != null) {
			TransactionManager.stopLongTransaction(false);
		}

		// If the session context has LOCK_SESSION set to "1", the session is held even when the
		// request did not ask for it. A failed lookup is only logged, and the request's own flag
		// is used.
		boolean holdSession = request.needHoldSession();
		if (!holdSession) {
			LOG.debug("Checking LOCK_SESSION context...");
			try {
				if ("1".equals(Queries2DB.getSystemContext(OperationContext.get().getCurrentConnection(),
						SessionContext.IBS_USER_NAMESPACE, "LOCK_SESSION"))) {
					LOG.debug("LOCK_SESSION = 1, holding the session");
					holdSession = true;
				}
			} catch (SQLException e) {
				LOG.error("Checking LOCK_SESSION error", e);
			}
		}

		stack.endMethod(request.getFrameID(), holdSession);

		MethodFrame result = new MethodFrame();

		// The returned frame is the one current after the ended frame is removed from the stack.
		result.setFrameID(stack.getCurrentFrame());

		return result;
	}

	public SubMethodFrame handle(SubMethodBeginCommand request) throws ApplicationException {
		checkSession(request);

		SubMethodFrame result = new SubMethodFrame();

		result.setSubMethodKey(MethodStack.get().beginSubMethod(request.getMethodID(), request.getSubMethodID()));

		return result;
	}

	public DoneResult handle(SubMethodEndCommand request) throws ApplicationException {
		checkSession(request);

		MethodStack.get().endSubMethod(request.getMethodID(), request.getSubMethodKey());

		return new DoneResult();
	}
	
	/**
	 * Merges parameter items by control index. Rows for the same grid control collect into one
	 * ControlGridChange, and for a plain control a later value overwrites an earlier one. Output
	 * order follows the HashMap, not the input order.
	 */
	private static List<ControlState> getChangedControlValues(
			MetaMethodWrapper method,
			ArrayList<InterfaceParameter> controls, boolean optimizedGridUpdates) {
		Map<Integer, ControlChange> changes = new HashMap<Integer, ControlChange>();
		
		ControlChange change;
		int controlIndex;
		MetaMethodControl control;
		
		for (InterfaceParameter item : controls) {
			controlIndex = item.getControlIndex();
			
			change = changes.get(controlIndex);

			control = method.getControlByControlIndex(controlIndex);
			
			// Items whose control fails isValidControl are dropped and never reach the result.
			if (!MetaMethodControl.isValidControl(control)) {
				continue;
			}
			
			InterfaceParameterValue itemValue = item.getValue();
			
			if (control.isGridControl()) {
				
				ControlGridChange grid = null;
				
				if (change == null) {
					grid = new ControlGridChange(control);
				} else {
					grid = (ControlGridChange)change;
				}

				ControlGridRow row;

				GridRowData rowData = itemValue.getGridRowValue();

				row = new ControlGridRow();
				
				long rowIndex = rowData.getRowIndex();
				
				row.setIndex(rowIndex);

				GridRowData.GridEvent event = rowData.getGridEvent();
				
				if (event == GridRowData.GridEvent.DELETE) {
					row.setAction(ControlGridRow.ChangeAction.Delete);
				} else if (event == GridRowData.GridEvent.SET) {
					
					row.setAction(ControlGridRow.ChangeAction.Add);

					String value = null;

					GridRowData.GridRowValues values = rowData.getCellValues();
					
					for (MetaMethodControl column : control.getGridControls()) {
						int columnControlIndex = column.getNullSafeControlIndex();
						if (! values.hasCellValue(columnControlIndex)) {
							// In optimized mode a column with no cell value is left out of the
							// row. Otherwise it is sent as an empty string, so the client can
							// clear it.
							if (optimizedGridUpdates) {
								continue;
							} else {
								value = "";
							}
						} else {
							value = values.getCellValue(columnControlIndex);
						}

						row.addColumn(new ControlValueChange(column, value));
					}

				} else {
					// Grid events other than DELETE and SET are skipped. If a grid control has
					// only such events, it is never put into the map.
					continue;
				}

				grid.addRow(row, rowIndex);
				
				changes.put(controlIndex, grid);
			} else if (! control.isGridColControl()) {
				ControlValueChange value = null;

				if (change == null) {
					value = new ControlValueChange(control);
				} else {
					value = (ControlValueChange)change;
				}

				value.setValue(itemValue.getStringValue());

				changes.put(controlIndex, value);
			}
		}
		
		List<ControlState> result = new ArrayList<ControlState>();

		for (ControlChange c : changes.values()) {
			result.add(new ControlState(c));
		}
		
		return result;
	}

	private static InterfaceParameters controlsToParameters(MetaMethodWrapper method,
			Collection<ControlState> controls) {
		return controlsToParameters(method, controls, false);
	}

	private static InterfaceParameters controlsToParameters(MetaMethodWrapper method,
			Collection<ControlState> controls, boolean refillState) {
		InterfaceParameters result = new InterfaceParameters();

		// With refillState the grid row insertions from the same states go into the result first,
		// before the converted control values are added.
		if (refillState) {
			GridsRowsInserter inserter = new GridsRowsInserter();

			convertControlsStates(method, controls, inserter);

			inserter.insert(result);
		}

		convertControlsStates(method, controls, new ControlsStatesConverter(method, result));

		return result;
	}

	private static void convertControlsStates(MetaMethodWrapper method,
			Collection<ControlState> states, IControlsStatesConverter converter) {
		int controlIndex;
		MetaMethodControl control;
		for (ControlState state : states) {
			control = method.getControlById(state.getControlId());

			if (! MetaMethodControl.isValidControl(control)) {
				continue;
			}

			controlIndex = control.getNullSafeControlIndex();

			if (control.isGridControl()) {
				// Only GridRowSet events are converted; any other grid row event type is ignored
				// here.
				for (GridRowEvent event : state.getGridEvents()) {
					if (event instanceof GridRowSet) {
						converter.onGridRowSet(controlIndex, (GridRowSet)event);
					}
				}
			} else {
				converter.onNonGridControlUpdate(controlIndex, control, state);
			}
		}
	}

	private static InterfaceParameters GridCommandsToParameters(MetaMethodWrapper method, String controlId,
			Collection<GridCommand> gridCommands) {
		InterfaceParameters result = new InterfaceParameters();

		// controlId must name a control of the method.
		int controlIndex = method.getControlById(controlId).getNullSafeControlIndex();

		for (GridCommand c : gridCommands) {
			String command = c.getCommand();

			if ("insert".equalsIgnoreCase(command)) {
				// An insert with a row count of zero or less inserts one row. A missing row index
				// appends the rows at the end instead of inserting at a position.
				int rowCount = c.getRowCount();
				if (rowCount <= 0) {
					rowCount = 1;
				}

				Long rowIndex = c.getRowIndex();

				if (rowIndex == null) {
					result.setGridCommandRowAppend(controlIndex, rowCount);
				} else {
					result.setGridCommandRowInsert(controlIndex, rowIndex.intValue(), rowCount);
				}

			} else if ("delete".equalsIgnoreCase(command)) {
				// Delete takes an inclusive range and needs a row index. For example, row index 3
				// with row count 2 deletes rows 3 to 4. Commands other than insert and delete are
				// ignored.
				int rowStart = c.getRowIndex().intValue();
				int rowEnd = rowStart + c.getRowCount() - 1;
				result.setGridCommandRowDelete(controlIndex, rowStart, rowEnd);
			}
		}

		return result;
	}

	// Bit flags: 1 - not called from another method, 2 - read-only
	private Integer buildLockClear(Boolean isCalledFromAnotherMethod, Boolean isReadOnly) {
		Integer lockClear = null;
		if (isCalledFromAnotherMethod != null && isReadOnly != null) {
			lockClear = 0;
			if (isCalledFromAnotherMethod != null) {
				lockClear += isCalledFromAnotherMethod ? 0 : 1;
			}
			if (isReadOnly != null) {
				lockClear += isReadOnly ? 2 : 0;
			}
			return lockClear;
		}
		return null;
	}

	public ValidateResult handle(MethodValidateDefaultCommand request) throws ApplicationException, SQLException {
		final MethodStack stack = checkMethodActionRequest(request);

		final String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
		// In FORM session mode the connection is held for the method form.
		if ("FORM".equalsIgnoreCase(asDbSessionMode)) {
			SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FORM, true);
		}

		Integer savePoint = getSavePointForValidate(request);

		final ValidateResult result = new ValidateResult();
	
		Connection c = OperationContext.get().getCurrentConnection();

		boolean ignoreFinallyException = true;

		boolean logout = false;

		try {
			Queries2DB.SetModule(c, "Http.Validate1", "Http.Validate1 " + request.getMethodId());

			final IMethodProvider provider = getMethodProvider(stack, request);

			final InterfaceParameters params = new InterfaceParameters();

			params.setMessage("DEFAULT");

			fillClassAndObject(request, params);

			fillValidationInfo(request, params);

			if (request.getDebugLevel() != null) {
				params.setDebugLevel(request.getDebugLevel());
			}

			if (request.getLockObjectClassID() != null) {
				params.setLockObjectClassId(request.getLockObjectClassID());
			}

			Integer lockClear = buildLockClear(request.isCalledFromAnotherMethod(), request.isReadOnly());

			if (lockClear != null) {
				params.setLockClear(lockClear.toString());
			}

			provider.set(params);

			// A PLP call that still carries the DEFAULT message has the provider cleared right
			// after the parameters are set.
			if ("%PLPCALL%".equalsIgnoreCase(params.getInfo())
					&& "DEFAULT".equalsIgnoreCase(params.getMessage())) {
				provider.clear();
			}

			validate(request, provider, result);

			// The savepoint is cleared and exceptions from finally are no longer ignored only on
			// the success path. The finalizer therefore gets the savepoint only when validation
			// did not complete.
			savePoint = null;

			ignoreFinallyException = false;

			return result;
		} catch (CoreRuntimeException e) { 
			throw e;
		} catch (CloseSessionException e) {
			logout = true;
			return handleCloseSessionOnValidate(request, e, result);
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodValidateFinalizer(logout).processFinally(savePoint, c, ignoreFinallyException);
		}
	}

	private MethodStack checkMethodActionRequest(IMethodActionCommand request) throws ApplicationException {
		checkSession(request);

		MethodStack stack = MethodStack.get();
		// An empty method stack means the package state was reset, so no method action can
		// proceed.
		if (stack.isEmpty()) {
			throw new ApplicationException("Текущее состояние пакетов было сброшено.");
		}
		return stack;
	}

	/**
	 * When a commit is requested no savepoint is set, but an open long transaction must already
	 * have one. Otherwise a new savepoint is set after the long transaction is checked.
	 */
	private static Integer getSavePointForValidate(IMethodValidateCommand request) throws ApplicationException, RuntimeException {
		if (request.isCommitRequested()) {
			if (SessionContext.get().hasLongTransaction()
					&& SessionContext.get().getSavePoint() == null) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
			return null;
		}
		TransactionManager.checkLongTransaction();

		return TransactionManager.get().savePointSet();
	}

	private static IMethodProvider getMethodProvider(MethodStack stack, IMethodActionCommand request)
			throws RuntimeException {
		String subMethodKey = request.getSubMethodKey();
		// Without a sub-method key the current adapter handles the request. With one, the
		// sub-method comes from the top method with the request's method id.
		if (subMethodKey == null) {
			return (IMethodProvider) stack.getCurrentAdapter();
		} else {
			return (IMethodProvider) stack.getTopMethod(request.getMethodId()).getSubMethod(subMethodKey);
		}
	}

	private static void fillClassAndObject(IMethodActionCommand request, InterfaceParameters parameters) {
		if (request.getObjectID() != null) {
			parameters.setObjectId(request.getObjectID());
		}

		if (request.getClassID() != null) {
			parameters.setClassId(request.getClassID());
		}
	}

	private static void fillValidationInfo(IMethodValidateCommand request, InterfaceParameters parameters) {
		String validationInfo = request.getValidationInfo();
		if (validationInfo != null) {
			parameters.setInfo(validationInfo);
		}
	}

	private static void validate(IMethodValidateCommand request, final IMethodProvider provider, final ValidateResult result)
		throws SQLException {
		InterfaceParameters parameters;
		// While validate runs, the current thread is registered under the session id so that
		// session timeout management can find it. The finally block removes the entry even when
		// validate throws.
		if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
			try {
				ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
				// Changed controls, result info and object id are filled only when validate
				// returns true.
				if (provider.validate(request.isCommitRequested())) {
					parameters = setMethodActionResult(result, request, provider);
					result.setResultInfo(parameters.getInfo());
					result.setObjectID(parameters.getObjectId());
				}
			} finally {
				ActiveMethods.get().remove(request.getSessionId());
			}
		} else if (provider.validate(request.isCommitRequested())) {
			parameters = setMethodActionResult(result, request, provider);
			result.setResultInfo(parameters.getInfo());
			result.setObjectID(parameters.getObjectId());
		}
		// The cache commit runs whatever validate returned, but it is skipped if validate throws.
		Context.getPackage(cache_mgr.class).cache_commit(false, true);

		if (request.isDebugTextRequested()) {
			result.setDebugText(Queries2DB
					.getDebugText(OperationContext.get().getCurrentConnection(), "B"));
		}
	}

	private static InterfaceParameters setMethodActionResult(MethodActionResult result, IMethodActionCommand request,
			IMethodProvider provider) {
		InterfaceParameters parameters;
		boolean optimizedGridUpdates = request.isOptimizedGridUpdates();
		parameters = provider.get(optimizedGridUpdates);
		result.setControls(getChangedControlValues(provider.getMethod(), parameters.getControls(),
				optimizedGridUpdates));
		return parameters;
	}

	private static ApplicationException createMethodActionException(Throwable e) {
		String message = e.getMessage();
		Throwable cause = e.getCause();
		// When the exception has no message, the cause's message is used and the cause becomes the
		// chained exception. Otherwise the exception itself is chained, even if its message is
		// null.
		if (message == null && cause != null) {
			return new ApplicationException("Ошибка в ходе выполнения операции:\n "
					+ cause.getMessage(), cause);
		}

		return new ApplicationException("Ошибка в ходе выполнения операции:\n " + message, e);
	}

	private static ValidateResult handleCloseSessionOnValidate(IMethodValidateCommand request, CloseSessionException e,
			ValidateResult result) throws ApplicationException {
		// With debug text requested, a closed session still returns the result carrying the debug
		// text instead of failing.
		if (request.isDebugTextRequested()) {
			result.setDebugText(new Varchar2(executor
					.get_debug_text(new Varchar2("B"))).toString());
			return result;
		}
		throw new ApplicationException("Ошибка в ходе выполнения операции:\n "
				+ ("Сессия закрыта. Зайдите заново."), e);
	}

	public ValidateResult handle(MethodValidateCommand request) throws ApplicationException, SQLException {
		final MethodStack stack = checkMethodActionRequest(request);

		Integer savePoint = getSavePointForValidate(request);

		final ValidateResult result = new ValidateResult();
	
		Connection c = OperationContext.get().getCurrentConnection();

		boolean ignoreFinallyException = true;

		boolean logout = false;

		try {
			Queries2DB.SetModule(c, "Http.Validate1", "Http.Validate1 " + request.getMethodId());

			final IMethodProvider provider = getMethodProvider(stack, request);

			final InterfaceParameters params = new InterfaceParameters();

			fillValidationInfo(request, params);

			if (request.getValidationType() != null) {
				params.setMessage(request.getValidationType());
			}

			fillMethodProvider(request, false, provider, params);

			// Incoming PLP call parameters are not applied when the interface package is being
			// refreshed.
			if (!request.isRefreshInterfacePackage()) {
				assignPLPCallParameters(request.getInPLPCallParameters(), stack);
			}

			assignLobParameters(request, provider);
			
			validate(request, provider, result);

			// Outgoing PLP call parameters are assigned only after validate has run, so they carry
			// its values.
			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);

			fillOutParameters(request, result, provider);

			savePoint = null;

			ignoreFinallyException = false;

			return result;
		} catch (CoreRuntimeException e) { 
			throw e;
		} catch (CloseSessionException e) {
			logout = true;
			return handleCloseSessionOnValidate(request, e, result);
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodValidateFinalizer(logout).processFinally(savePoint, c, ignoreFinallyException);
		}
	}
	
}
