/*
 * Nested package opened by another package, its caller, which runs as a sub-method of the head
 * method and keeps no stack of its own. The web API, head method ID, informer, execution status,
 * commit decision and session buffer all come from the caller, and opening or printing further
 * packages is also passed to it. beginMethod registers the sub-method and stores its key;
 * fillMethod and fillPLPCALLBindable attach that key to outgoing data, and closeMethod uses it to
 * end the sub-method. When the package has out PLPCALL parameters, validation and callee execution
 * also run the caller's before and after checks, nested around its own.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.List;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.plpcall.IPLPCallBindable;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.ui.api.protocol.method.ActionMethodParameters;
import ru.fentetec.platform.web.ui.api.protocol.method.MethodRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.method.ValidateMethodParameters;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesInformer;

public class SubInterfacePackage extends BaseInterfacePackage implements ISubInterfacePackage
{
	/**
	 * Key returned by beginSubMethod. It is null until beginMethod succeeds, and while it is null
	 * closeMethod does nothing.
	 */
	private String subMethodKey = null;
	/**
	 * Generated before default validation and passed to needRefillState; it is null before then.
	 */
	private Long stateID = null;

	public SubInterfacePackage(MetaMethod method, String objectID, BaseInterfacePackage caller)
	{
		super(method, objectID, caller);
	}	

	@Override
	protected void checkMethod(MetaMethod method) throws UIException
	{
		// Same rule as for stateless packages: a method that controls commit is refused.
		StatelessInterfacePackage.checkStatelessMethod(method);
	}

	@Override
	protected WebAPI getWebAPI()
	{
		return caller.getWebAPI();
	}

	@Override
	protected void beginMethod(WebAPI webAPI, String methodID) throws UIException
	{
		// The head method ID comes through the caller chain, so nested sub-packages register
		// against the same head method.
		subMethodKey = MethodRequestExecutor.beginSubMethod(webAPI, getHeadMethodID(), methodID);
	}

	@Override
	protected String getHeadMethodID()
	{
		return caller.getHeadMethodID();
	}

	@Override
	protected void beforeDefaultValidateMethod(WebAPI webAPI, List<PLPCallExpression> inPLPCALLParameters) throws UIException
	{
		super.beforeDefaultValidateMethod(webAPI, inPLPCALLParameters);
		stateID = generateStateID();
	}

	@Override
	protected void refillCallerState(WebAPI webAPI) throws UIException
	{
		// The caller's state is refilled by running the caller's before-open binding check.
		caller.beforeSubInterfacePackageOpen(webAPI);
	}

	@Override
	protected void beforeCalleeOpen(WebAPI webAPI) throws UIException
	{
		checkMethodBindingsOnBefore(webAPI, new BeforeCalleeActionCheckStatelessBasedMethodBindingsParametersCreator(this));
	}

	@Override
	protected void beforeSubInterfacePackageOpen(WebAPI webAPI) throws UIException
	{
		checkMethodBindingsOnBefore(webAPI, new BeforeSubInterfacePackageActionCheckStatelessBasedMethodBindingsParametersCreator(this));
	}

	@Override
	protected IInterfacePackagesStatesInformer getInformer()
	{
		return caller.getInformer();
	}

	@Override
	protected void fillMethod(ActionMethodParameters<?> parameters)
	{
		super.fillMethod(parameters);
		parameters.setSubMethodKey(subMethodKey);
	}

	@Override
	protected boolean isDoCommit()
	{
		return caller.isDoCommit();
	}

	@Override
	protected BasePLPCALLValidateMethodParametersCreator<?> createPLPCALLValidateMethodParametersCreator(List<PLPCallExpression> inPLPCALLParameters)
	{
		return new PLPCALLValidateSubMethodParametersCreator(this, inPLPCALLParameters);
	}

	@Override
	protected void validateMethod(WebAPI webAPI, ValidateMethodParameters parameters) throws UIException
	{
		// при наличии выходных PLPCALL-параметров проверки выполняются и у вызывающего пакета
		boolean needAdditionalValidateHandling = hasOutPLPCALLParameters();
		// The caller's checks wrap the base validation: the before-check runs first, and the
		// after-check runs last and only if the inherited validation did not throw.
		if (needAdditionalValidateHandling)
			caller.beforeSubInterfacePackageValidate(webAPI);
		super.validateMethod(webAPI, parameters);
		if (needAdditionalValidateHandling)
			caller.afterSubInterfacePackageValidate(webAPI);
	}

	@Override
	protected void beforeSubInterfacePackageValidate(WebAPI webAPI) throws UIException
	{
		// The caller's check runs first, then this package's own. afterSubInterfacePackageValidate
		// runs them in reverse order, so the checks unwind like nested calls.
		if (hasOutPLPCALLParameters())
			caller.beforeSubInterfacePackageValidate(webAPI);
		checkMethodBindingsOnBefore(webAPI, new BeforeSubInterfacePackageActionCheckStatelessBasedMethodBindingsParametersCreator(this));
	}

	@Override
	protected void afterSubInterfacePackageValidate(WebAPI webAPI) throws UIException
	{
		checkMethodBindings(webAPI, new AfterSubInterfacePackageValidateCheckSubMethodBindingsParametersCreator(this));
		if (hasOutPLPCALLParameters())
			caller.afterSubInterfacePackageValidate(webAPI);
	}

	@Override
	protected void readSessionBuffer()
	{
		// буфер сессии читается у вызывающего пакета
		caller.readSessionBuffer();
	}

	@Override
	protected void closeMethod(WebAPI webAPI)
	{
		// Exceptions are swallowed, so closing continues even if ending the sub-method fails.
		if (subMethodKey != null)
			try
			{
				MethodRequestExecutor.endSubMethod(webAPI, getHeadMethodID(), subMethodKey);
			}
			catch (Exception e)
			{}
	}

	@Override
	public void fillPLPCALLBindable(IPLPCallBindable bindable)
	{
		super.fillPLPCALLBindable(bindable);
		bindable.setSubMethodKey(subMethodKey);
	}

	@Override
	protected void checkSpecific(boolean checkTop) throws UIException
	{
		// The check is delegated to the caller, which judges this package as one of its
		// sub-packages.
		caller.checkSubInterfacePackage(this, checkTop);
	}

	@Override
	protected BaseValidateMethodParametersCreator<?> createValidateMethodParametersCreator(String pInfo)
	{
		return new ValidateSubMethodParametersCreator(this, pInfo);
	}

	@Override
	protected boolean needRefillState()
	{
		return needRefillState(stateID);
	}

	@Override
	public void close() throws UIException
	{
		// Closing is done through the caller, not by this package itself.
		caller.closeSubInterfacePackage(this);
	}

	@Override
	protected boolean isExecuted()
	{
		// Reports the caller's execution status rather than a status of its own.
		return caller.isExecuted();
	}

	@Override
	protected void beforeCalleeExecute(WebAPI webAPI) throws UIException
	{
		// Same nesting as in validation: with out PLPCALL parameters, the caller's before-check
		// runs first and its after-check runs last.
		if (hasOutPLPCALLParameters())
			caller.beforeCalleeExecute(webAPI);
		checkMethodBindingsOnBefore(webAPI, new BeforeCalleeActionCheckStatelessBasedMethodBindingsParametersCreator(this));
	}

	@Override
	protected void afterCalleeExecute(WebAPI webAPI) throws UIException
	{
		checkMethodBindings(webAPI, new AfterCalleeExecuteCheckSubMethodBindingsParametersCreator(this));
		if (hasOutPLPCALLParameters())
			caller.afterCalleeExecute(webAPI);
	}

	@Override
	protected IInterfacePackage openInterfacePackageAboveSpecific(String command, BaseInterfacePackage callerForOpened, IInterfacePackageOpenHandler handler)
		throws UIException
	{
		// Forwarded unchanged to the caller, so callerForOpened still names the package that made
		// the request.
		return caller.openInterfacePackageAboveSpecific(command, callerForOpened, handler);
	}

	@Override
	protected void handlePrintCommandSpecific(BaseInterfacePackage callerForPrint, String command, String classId, String requisiteName, String objectId)
		throws UIException
	{
		caller.handlePrintCommandSpecific(callerForPrint, command, classId, requisiteName, objectId);
	}
}
