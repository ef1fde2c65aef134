/*
 * Forms stack for a multi-tabbed container. It backs itself with a StatelessInterfacePackagesStack
 * built from the same container, and it asks that container for the session-closing directive
 * instead of returning a fixed value.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackagesStack;
import ru.fentetec.platform.web.ui.runtime.StatelessInterfacePackagesStack;

public class MultiTabbedFormsStack
extends FormsStack<IRuntimeMultiTabbedFormsStackContainer> {

	public MultiTabbedFormsStack(IRuntimeMultiTabbedFormsStackContainer container) {
		super(container);
	}

	@Override
	protected IInterfacePackagesStack createInterfacePackagesStack(WebAPI webAPI, MetaModel model) {
		return new StatelessInterfacePackagesStack(webAPI, model, container);
	}

	@Override
	protected Directive closeSession() {
		return container.closeSession();
	}
}
