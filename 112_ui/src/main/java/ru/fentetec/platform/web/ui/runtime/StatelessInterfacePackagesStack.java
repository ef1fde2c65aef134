/*
 * Stack of stateless packages whose informer also supplies context. Each package is created with
 * this stack, and StatelessInterfacePackage reads the informer through it to decide
 * needHoldSession.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesAndContextInformer;

public class StatelessInterfacePackagesStack extends InterfacePackagesStack<StatelessInterfacePackage, IInterfacePackagesStatesAndContextInformer>
{
	public StatelessInterfacePackagesStack(WebAPI webAPI, MetaModel model, IInterfacePackagesStatesAndContextInformer informer)
	{
		super(webAPI, model, informer);
	}

	@Override
	public StatelessInterfacePackage createInterfacePackage(MetaMethod method, String objectID, BaseInterfacePackage caller)
	{
		return new StatelessInterfacePackage(this, method, objectID, caller);
	}
}
