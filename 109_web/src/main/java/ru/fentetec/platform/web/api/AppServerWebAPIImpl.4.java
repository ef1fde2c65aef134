package ru.fentetec.platform.web.api;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.IEventManager;
import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.business.runtime.method.binding.BindingError;
import ru.fentetec.platform.business.runtime.method.binding.IBindingManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.core.container.connection.session.SessionNotExistException;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassesHierarchyCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.State;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptResult;
import ru.fentetec.platform.web.api.protocol.method.BindingsError;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodDefaultDestructorCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodGridStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueResult;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckResult;
import ru.fentetec.platform.web.api.protocol.object.LockDoneResult;
import ru.fentetec.platform.web.api.protocol.object.LockResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectInfo;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsRelockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDResult;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.view.ViewQueue;

/**
 * Answers web API commands for method actions, object locks, debug text and
 * class metadata.
 */
public class AppServerWebAPIImpl extends AbstractWebApi {
	private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);

	/**
	 * Services are looked up once, when the class loads, and shared by all requests.
	 */
	private static final IEventManager EVENT_MANAGER = (IEventManager) ServiceUtils.lookup(IEventManager.class);
	private static final IDataSourceService DATASOURCE_SERVICE = (IDataSourceService) ServiceUtils.lookup(IDataSourceService.class);
	private static final IBindingManager.Provider BINDING_MANAGER_PROVIDER = (IBindingManager.Provider) ServiceUtils.lookup(IBindingManager.Provider.class);

	@Override
	public MethodPLPCallItemValueResult handle(MethodPLPCallItemValueCommand request) throws ApplicationException {
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		
		// When the stack is served by a proxy, the whole command is forwarded and nothing is
		// evaluated locally.
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		} else {
			PLPCallItem item = request.getItem();
			Object value = item.getValue(stack);
			MethodPLPCallItemValueResult result = new MethodPLPCallItemValueResult();
			// A null item value is returned as "".
			result.setValue(value == null ? "" : value.toString());
			return result;
		}
	}

	@Override
	public DoneResult handle(MethodGridStateChangeCommand request) throws ApplicationException {
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();

		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		} else {
			IMethodAdapter adapter = getCurrentAdapter(stack);

			MetaMethodControl control = MetamodelDataAccess.getInstance().getControlById(request.getControlID());

			if (control == null) throw new ApplicationException("Элемент не существует");

			// The change is applied only when the control's method is the adapter's current
			// method; a null adapter method ID is rejected as well.
			if (adapter.getMethodId() != null && adapter.getMethodId().equals(request.getMethodID())) {
				try {
					// Any failure while building or applying the change is wrapped in
					// CoreRuntimeException.
					ControlGridChange change = request.createChange();
					adapter.setChangedControlsValues(Collections.singleton((ControlChange) change));

                } catch (Exception e) {
                    throw new CoreRuntimeException(e);
                }

                return new DoneResult();
            } else {
                throw new ApplicationException("Невалидный запрос");
            }
        }
    }

    @Override
    public MethodQualificatorContainsReferenceCheckResult handle(MethodQualificatorContainsReferenceCheckCommand request)
            throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (proxy(request.getMethodID())) {
            return getProxyImpl().handle(request);
        } else {
            // Empty containers act as output parameters filled by the business call; the result
            // copies their string forms.
            IBusinessAPI.Container<String> ref_class_id = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> ref_delimiter_pos = new IBusinessAPI.Container<String>();

            BusinessAPI.get().types_qual_reference_check(request.getMethodID(), request.getClassID(), request.getQualificator(), ref_class_id,
                    ref_delimiter_pos);

            MethodQualificatorContainsReferenceCheckResult result = new MethodQualificatorContainsReferenceCheckResult();
            result.setClassID(ref_class_id.toString());
            result.setDelimiterPosition(ref_delimiter_pos.toString());

            return result;
        }
    }

    @Override
    public MethodQualificatorInfoResult handle(MethodQualificatorInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (proxy(request.getMethodID())) {
            return getProxyImpl().handle(request);
        } else {
            // Four output containers are filled by one call and copied into the result in the same
            // order.
            IBusinessAPI.Container<String> qual_class_id = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> qual_base_class_id = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> qual_name = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> qual_target_class_id = new IBusinessAPI.Container<String>();

            BusinessAPI.get().types_qualprop_ext(request.getMethodID(), request.getClassID(), request.getQualificator(), qual_class_id,
                    qual_base_class_id, qual_name, qual_target_class_id);

            MethodQualificatorInfoResult result = new MethodQualificatorInfoResult();
            result.setClassID(qual_class_id.toString());
            result.setBaseClassID(qual_base_class_id.toString());
            result.setName(qual_name.toString());
            result.setTargetClassID(qual_target_class_id.toString());

            return result;
        }
    }

    @Override
    public MethodAliasesResult handle(MethodAliasesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // An unknown method ID is rejected before aliases are collected.
        MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());

        if (method == null) throw new ApplicationException("Не найдена операция");

        MethodAliasesResult result = new MethodAliasesResult();

        Collection<MetaMethodControl> aliases = MetamodelDataAccess.getInstance().getMethodAliases(method);
        for (MetaMethodControl c : aliases) result.getAliases().add(new MethodAliasesResult.Alias(c));

        return result;
    }

    @Override
    public DoneResult handle(MethodDefaultDestructorCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // The DAO and database type are set before the proxy check, so they are already in place
        // when the request is forwarded.
        OperationContext.get().setDAO(DATASOURCE_SERVICE.getClassDAO(request.getClassID()));

        DATASOURCE_SERVICE.setCurrentDatabaseType(DATASOURCE_SERVICE.getMethodDatabaseType(request.getMethodID()));

        if (proxy(request.getMethodID())) {
            return getProxyImpl().handle(request);
        } else {
            BusinessAPI.get().executor_def_destructor(request.getObjectID(), request.getMethodID(), request.getClassID());

            // The cache is committed only when the request asks for it.
            if (request.isCommitRequested()) {
                BusinessAPI.get().cache_mgr_cache_commit(false, true);
            }

            return new DoneResult();
        }
    }

    @Override
    public ServerErrorMessageCheckResult handle(ServerErrorMessageCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // The container starts with the request's error text and is read back after the call, so
        // any change the call makes to the text is returned.
        IBusinessAPI.Container<String> error_text = new IBusinessAPI.Container<String>(request.getErrorText());
        String error_number = BusinessAPI.get().nav_check_error_message(error_text);

        ServerErrorMessageCheckResult result = new ServerErrorMessageCheckResult();
        result.setErrorText(error_text.toString());
        // A null error number is returned as "".
        result.setErrorNumber((error_number == null) ? "" : error_number);

        return result;
    }

    @Override
    public LockResult handle(ObjectsLockCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (proxy()) {
            return getProxyImpl().handle(request);
        } else {
            String failureMessage = "";

            // Here the DAO is set only on the local path, after the proxy check.
            OperationContext.get().setDAO(DAOUtil.get());

            for (ObjectInfo objId : request.getObjects()) {
				// Each object is locked separately; one failure does not stop the others.
				String res = BusinessAPI.get().executor_lock_request(objId.getObjectID(), "Nav", objId.getClassID());
                if (res != null && !res.isEmpty()) {
                    // Failure texts are joined with no separator, e.g. "A" and "B" give "AB".
                    failureMessage = failureMessage.concat(res);
                }
            }

            LockResult result = new LockResult();
            // With no failures the failure message is left unset rather than set to "".
            if (!failureMessage.isEmpty()) {
                result.setFailureMessage(failureMessage);
            }

            return result;
        }
    }

    @Override
    public LockDoneResult handle(ObjectsRelockCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String methodId = request.getMethodID();

        // As with the destructor, DAO and database type are set before the proxy check.
        OperationContext.get().setDAO(DAOUtil.get());

        DATASOURCE_SERVICE.setCurrentDatabaseType(DATASOURCE_SERVICE.getMethodDatabaseType(methodId));

        if (proxy(methodId)) {
            return getProxyImpl().handle(request);
        } else {
            StringBuilder objects = new StringBuilder();
            // Object IDs are joined with commas, e.g. IDs 10 and 11 give "10,11".
            for (ObjectInfo objId : request.getObjects()) objects.append((objects.length() > 0 ? "," : "").concat(objId.getObjectID()));

            String classId = request.getClassID();

            boolean checkClassId = false;
            // With no class ID but a method ID, the method's owner class is used and checkClassId
            // is set to true.
            if ((classId == null || classId.isEmpty()) && methodId != null) {

                MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(methodId);
				classId = method.getOwnerClass().getId();
                checkClassId = true;
            }

            // getSelf() of 1 means true; any other value means false.
            BusinessAPI.get().relock(objects.toString(), classId, request.getSelf() == 1, request.getInfo(), checkClassId);

            return new LockDoneResult();
        }
    }

    @Override
    public LockDoneResult handle(ObjectsUnlockCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SessionContext.get().getAuthenticatedUser();

        OperationContext.get().setDAO(DAOUtil.get());

        if (proxy()) {
            return getProxyImpl().handle(request);
        } else {
        	
            BusinessAPI.get().rtl_lock_clear(request.isClearAllLocks());

            // An open long transaction is stopped after locks are cleared.
            if (SessionContext.get().hasLongTransaction()) {
            	TransactionManager.stopLongTransaction(true);
            }

            return new LockDoneResult();
        }
    }

    @Override
    public ObjectLockInformationResult handle(ObjectLockInformationCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ObjectLockInformationResult result = new ObjectLockInformationResult();

        return result;
    }

    @Override
    public MethodBindingsCheckResult handle(MethodBindingsCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MethodStack stack = MethodStack.get();
        IMethodAdapter adapter = null;

		// For the under-top method the proxy decision comes from that adapter itself, not from the
		// top of the stack.
		if (request.isForUnderTop()) {
			IMethod underTopAdapter = stack.getUnderTopAdapter();

			if (underTopAdapter == null) throw new ApplicationException("Не найдена операция");
			if (underTopAdapter.isProxy()) {
				return getProxyImpl().handle(request);
			}
				
			String subMethodKey = request.getSubMethodKey();
			// With no sub-method key the under-top adapter itself is used; otherwise its
			// sub-method under that key.
			if (subMethodKey == null) {
				adapter = (IMethodAdapter) underTopAdapter;
			} else {
				adapter = (IMethodAdapter) underTopAdapter.getSubMethod(subMethodKey);
			}
		} else {
			if (proxy(stack)) {
				return getProxyImpl().handle(request);
			}
			adapter = getMethodAdapter(stack, request);
		}
		
		MetaMethod method = getMetaMethod(request, adapter);

		BusinessAPI.get().nav_setmodule("Http.Bindings", "Http.Bindings " + method.getId());

		// Stays true on every path that throws and becomes false only once the result is fully
		// built, so the finalizer is told whether the action completed.
		boolean ignoreFinallyException = true;
		try {
			Collection<ControlChange> requestChanges = fillMethodAdapter(request, adapter);

			// Incoming PLP call parameters are assigned before binding runs, so the binds see
			// them; outgoing ones are assigned after the final control update.
			assignPLPCallParameters(request.getInPLPCallParameters(), stack);

			// Called with false before processBinds and with true after it, so the adapter's
			// control values are updated around the binding pass in that order.
			adapter.updateChangedControlsValues(false);

			IBindingManager bindingMgr = BINDING_MANAGER_PROVIDER.get(adapter);

			MethodBindingsCheckResult result = new MethodBindingsCheckResult();
			List<BindingError> errorList = bindingMgr.processBinds(request.getBindMode(), requestChanges);

			// A null error list from the binding manager leaves the result with no binding errors.
			if (errorList != null) {
				for (BindingError bindingErrors : errorList) {
					result.getBindingsErrors().add(new BindingsError(bindingErrors));
				}
			}

			adapter.updateChangedControlsValues(true);

			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);

			setMethodActionResult(result, adapter);

			ignoreFinallyException = false;
			return result;

		} catch (CoreRuntimeException e) {
			throw e;
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			// Runs on success and on failure alike, taking the flag set above.
			new MethodActionFinalizer().processFinally(ignoreFinallyException);
		}
	}

	@Override
	public DebugTextResult handle(DebugTextCommand request) throws ApplicationException {
		checkSession(request);

		String value = null;

		// While a view data job runs for this session, debug text is not fetched; value stays null
		// and the result carries "".
		if (ViewQueue.get().isSessionActive(request.getSessionId())) {
			LOG.warn("ViewData Job active. DebugTextGet ignored.");
		} else {
			String direction = request.getDirection();
			
			try {
				MethodStack.get();
				
				EVENT_MANAGER.processEvents(true);

				value = BusinessAPI.get().executor_get_debug_text(direction);

			} catch (BadSessionException e) {
				throw e;
			} catch (CloseSessionException e) {
				// The debug text is read again after the session was closed, so text produced
				// before the close is still returned.
				value = BusinessAPI.get().executor_get_debug_text(direction);

				// A session that no longer exists gets a notice appended. The newline separator is
				// added only when there is already text, so an empty value gets the notice alone.
				if (e instanceof SessionNotExistException) {
					if (value != null && !value.isEmpty()) {
						value = value.concat("\n").concat("<<< ++++++++++++++ >>>\n" + "LOCK-EVENT_EXECUTE\n"
								+ "Ваша сессия удалена.\n" + "Выполнен запрос с кодом 9:\n" + "CLOSE <<< ============== >>>\n\n");
					} else {
						value = "<<< ++++++++++++++ >>>\n" + "LOCK-EVENT_EXECUTE\n" + "Ваша сессия удалена.\n"
								+ "Выполнен запрос с кодом 9:\n" + "CLOSE <<< ============== >>>\n\n";
					}
				}
				// Every close-session case ends with a logout, whether or not the notice was
				// added.
				SessionContext.get().logout();
			}
		}

		DebugTextResult result = new DebugTextResult();
		result.setValue(value == null ? "" : value);		
		return result;
	}

    @Override
    public CheckResult handle(ClassesHierarchyCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaClass firstClass = MetamodelDataAccess.getInstance().getClassById(request.getFirstClassID());
        if (firstClass == null) throw new ApplicationException("Элемент не существует");

        MetaClass secondClass = MetamodelDataAccess.getInstance().getClassById(request.getSecondClassID());
        if (secondClass == null) throw new ApplicationException("Элемент не существует");

        CheckResult result = new CheckResult();

        // The value is "1" only when the classes share a parent; otherwise it is left unset.
        if (firstClass.hasCommonParent(secondClass)) result.setValue("1");

        return result;
    }

    @Override
    public SystemNewIDResult handle(SystemNewIDCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SystemNewIDResult result = new SystemNewIDResult();
        // Each call takes the next value of the ID sequence.
        result.setValue(SystemDataAccess.getInstance().getIDSequenceNextValue());

        return result;
    }

    @Override
    public TypeValidatorScriptResult handle(TypeValidatorScriptCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String item = MetamodelDataAccess.getInstance().getRawItemById(request.getTypeValidatorID());

        TypeValidatorScriptResult result = new TypeValidatorScriptResult();
        result.setText(item);

        return result;
    }

    @Override
    public MethodPrintTemplateResult handle(MethodPrintTemplateCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String item = MetamodelDataAccess.getInstance().getRawItemById(request.getPrintMethodTemplateID());

        MethodPrintTemplateResult result = new MethodPrintTemplateResult();
        result.setText(item);

        return result;
    }

    @Override
    public ClassStatesResult handle(ClassStatesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) throw new ApplicationException("Элемент не существует");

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
}
