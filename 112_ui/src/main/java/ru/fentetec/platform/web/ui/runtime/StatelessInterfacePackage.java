/*
 * Package for the stateless stack: it refuses methods that control the transaction, always
 * commits, never skips, and takes its hold-session decision from the stack's informer. A state ID
 * generated before default validation is passed to the refill decision. Its before-hooks run
 * checkMethodBindingsOnBefore and its after-hooks run checkMethodBindings, each with a
 * stateless-specific parameters creator.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.List;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;

public class StatelessInterfacePackage extends InterfacePackage<StatelessInterfacePackagesStack>
{
	private static final String METHOD_CONTROL_COMMIT_ERROR_TEXT =
		"Операция %s ТБП %s контролирует транзакцию и не может быть операцией без состояния";

	private Long stateID = null;

	protected StatelessInterfacePackage(StatelessInterfacePackagesStack ipStack, MetaMethod method, String objectID, BaseInterfacePackage caller)
	{
		super(ipStack, method, objectID, caller);		
	}

	@Override
	protected void checkMethod(MetaMethod method) throws UIException
	{
		checkStatelessMethod(method);
	}

	/**
	 * Static so that SubInterfacePackage applies the same rule. A method with control commit
	 * raises UIException naming its short name and its owning class ID.
	 */
	protected static void checkStatelessMethod(MetaMethod method) throws UIException
	{
		if (method.getControlCommit())
			throw new UIException(METHOD_CONTROL_COMMIT_ERROR_TEXT, method.getShortName(), method.getOwnClass().getID());		
	}

	@Override
	protected void beforeDefaultValidateMethod(WebAPI webAPI, List<PLPCallExpression> inPLPCALLParameters) throws UIException
	{
		super.beforeDefaultValidateMethod(webAPI, inPLPCALLParameters);
		// Generated after the inherited step and then passed to needRefillState; it is null until
		// this point.
		stateID = generateStateID();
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
	protected void beforeSubInterfacePackageValidate(WebAPI webAPI) throws UIException
	{
		// Uses the same parameters creator as beforeSubInterfacePackageOpen.
		checkMethodBindingsOnBefore(webAPI, new BeforeSubInterfacePackageActionCheckStatelessBasedMethodBindingsParametersCreator(this));
	}

	@Override
	protected void afterSubInterfacePackageValidate(WebAPI webAPI) throws UIException
	{
		checkMethodBindings(webAPI, new AfterSubInterfacePackageValidateCheckStatelessMethodBindingsParametersCreator(this));
	}

	@Override
	protected boolean isDoCommit()
	{
		// Commit is unconditional here, unlike the regular package, where it depends on the commit
		// mode.
		return true;
	}

	@Override
	protected boolean needHoldSession()
	{
		return ipStack.getInformer().needHoldSession();
	}

	@Override
	protected boolean needRefillState()
	{
		return needRefillState(stateID);
	}

	@Override
	protected boolean isSkipCommit()
	{
		return false;
	}

	@Override
	protected void beforeCalleeExecute(WebAPI webAPI) throws UIException
	{
		// Same check as beforeCalleeOpen.
		checkMethodBindingsOnBefore(webAPI, new BeforeCalleeActionCheckStatelessBasedMethodBindingsParametersCreator(this));
	}

	@Override
	protected void afterCalleeExecute(WebAPI webAPI) throws UIException
	{
		checkMethodBindings(webAPI, new AfterCalleeExecuteCheckStatelessMethodBindingsParametersCreator(this));
	}
}
