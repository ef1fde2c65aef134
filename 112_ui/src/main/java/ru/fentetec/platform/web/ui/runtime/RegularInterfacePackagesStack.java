package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesInformer;

/**
 * Stack of regular packages. It builds each new package with itself as the stack, and it exposes
 * the top package's commit mode, which the package constructor reads to derive its own mode.
 */
public class RegularInterfacePackagesStack extends InterfacePackagesStack<RegularInterfacePackage, IInterfacePackagesStatesInformer>
{
	public RegularInterfacePackagesStack(WebAPI webAPI, MetaModel model, IInterfacePackagesStatesInformer informer)
	{
		super(webAPI, model, informer);
	}

	@Override
	public RegularInterfacePackage createInterfacePackage(MetaMethod method, String objectID, BaseInterfacePackage caller)
	{
		return new RegularInterfacePackage(this, method, objectID, caller);
	}

	protected RegularInterfacePackage.CommitMode getTopInterfacePackageCommitMode()
	{
		if (!isStackEmpty())
			return stack.peek().getCommitMode();
		// An empty stack reports DO, so the first package commits unless its method controls
		// commit.
		return RegularInterfacePackage.CommitMode.DO;
	}
}
