/*
 * Executor whose only overridden operation, setting a context value, is not supported.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_executor;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class executorImpl extends Abstract_executor {

	private static final long serialVersionUID = -7955136621607153779L;

	public executorImpl() {
		super(null);
	}

	// ==================
	// = Public methods =
	// ==================
	@Override
	public void set_context(Varchar2 key, Varchar2 value) {
		// Every call fails with NotImplemented carrying this class name, so no key/value pair is
		// ever stored.
		throw new NotImplemented(getClass().getName());
	}
}
