/*
 * Tracks, for each package on the regular stack, whether it commits its transaction, controls it
 * through a save point, or skips committing. The mode is fixed in the constructor from the mode of
 * the stack's top package, so a package created while a CONTROL or SKIP package is on top always
 * gets SKIP. For CONTROL and SKIP, beginMethod sets a save point. rollbackChanges later deletes
 * that save point, first rolling back to it if the method did not execute. A DO package has no
 * save point and falls back to the inherited rollback.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.method.MethodRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;

public class RegularInterfacePackage extends InterfacePackage<RegularInterfacePackagesStack>
{
	// закоммичен ли стэк интерфейсных пакетов и, в случае необходимости, с режимом контроля
	protected enum CommitMode
	{
		DO,
		CONTROL,
		SKIP
	}

	private CommitMode commitMode;
	/**
	 * Index returned by setSavePoint. It stays null in DO mode, which makes rollbackChanges use
	 * the inherited rollback instead.
	 */
	private Integer savePointIndex;

	protected RegularInterfacePackage(RegularInterfacePackagesStack ipStack,
									  MetaMethod method,
									  String objectID,
									  BaseInterfacePackage caller)
	{
		super(ipStack, method, objectID, caller);
		// Example: an empty stack reports DO, so a method with control commit gets CONTROL. Any
		// package created while that one is on top then gets SKIP.
		if (ipStack.getTopInterfacePackageCommitMode() == CommitMode.DO)
		{
			if (method.getControlCommit())
				commitMode = CommitMode.CONTROL;
			else
				commitMode = CommitMode.DO;
		}
		else
			commitMode = CommitMode.SKIP;
		savePointIndex = null;
	}

	protected CommitMode getCommitMode()
	{
		return commitMode;
	}

	@Override
	protected void checkMethod(MetaMethod method) throws UIException
	{
	}

	@Override
	protected void beginMethod(WebAPI webAPI, String methodID) throws UIException
	{
		// The save point is set before the inherited beginMethod runs, so the rollback point comes
		// before that call.
		if (needSetSavePoint())
			savePointIndex = MethodRequestExecutor.setSavePoint(webAPI);
		super.beginMethod(webAPI, methodID);
	}

	private boolean needSetSavePoint()
	{
		return (commitMode == CommitMode.CONTROL) || (commitMode == CommitMode.SKIP);
	}

	@Override
	protected void beforeCalleeOpen(WebAPI webAPI) throws UIException
	{
		// для обычной модели не нужно проверять доступность перехода
	}

	@Override
	protected void beforeSubInterfacePackageOpen(WebAPI webAPI) throws UIException
	{
		// для обычной модели не нужно проверять доступность перехода
	}

	@Override
	protected void beforeSubInterfacePackageValidate(WebAPI webAPI) throws UIException
	{
		// для обычной модели не нужно проверять доступность перехода
	}

	@Override
	protected void afterSubInterfacePackageValidate(WebAPI webAPI) throws UIException
	{
		checkMethodBindings(webAPI, new AfterSubInterfacePackageValidateCheckRegularMethodBindingsParametersCreator(this));
	}

	/**
	 * CONTROL yields false both here and in isSkipCommit, so neither commit flag is set for it.
	 */
	@Override
	protected boolean isDoCommit()
	{
		return commitMode == CommitMode.DO;		
	}

	@Override
	protected boolean needHoldSession()
	{
		return false;
	}

	@Override
	protected void rollbackChanges(WebAPI webAPI)
	{
		if (savePointIndex != null)
		{
			if (!isExecuted())
				// откатываем к точке сохранения только в случае, когда выполнение метода не состоялось
				try
				{
					MethodRequestExecutor.rollbackSavePoint(webAPI, savePointIndex);
				}
				catch (Exception e)
				{}
			// Deletion is attempted whether the rollback ran, was skipped or failed, because
			// exceptions from both calls are swallowed.
			try
			{
				MethodRequestExecutor.deleteSavePoint(webAPI, savePointIndex);
			}
			catch (Exception e)
			{}
		}
		else
			super.rollbackChanges(webAPI);
	}

	@Override
	protected boolean needRefillState()
	{
		return false;
	}

	@Override
	protected boolean isSkipCommit()
	{
		return commitMode == CommitMode.SKIP;
	}

	@Override
	protected void beforeCalleeExecute(WebAPI webAPI) throws UIException
	{
		// для обычной модели не нужно проверять доступность перехода
	}

	@Override
	protected void afterCalleeExecute(WebAPI webAPI) throws UIException
	{
		checkMethodBindings(webAPI, new AfterCalleeExecuteCheckRegularMethodBindingsParametersCreator(this));
	}
}
