/*
 * Forms stack for a plain container, backed by a RegularInterfacePackagesStack built from that
 * container.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackagesStack;
import ru.fentetec.platform.web.ui.runtime.RegularInterfacePackagesStack;

public class SimpleFormsStack
extends FormsStack<IRuntimeFormsStackContainer> {

	public SimpleFormsStack(IRuntimeFormsStackContainer container) {
		super(container);
	}

	@Override
	protected IInterfacePackagesStack createInterfacePackagesStack(WebAPI webAPI, MetaModel model) {
		return new RegularInterfacePackagesStack(webAPI, model, container);
	}

	@Override
	protected Directive closeSession() {
		// Returns a fixed value without calling the container, unlike MultiTabbedFormsStack, which
		// asks the container for its directive.
		return Directive.LOGOUT;
	}
}
