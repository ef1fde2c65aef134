/*
 * Forwards a context key and value to the database by running the PL/SQL procedure
 * executor.set_context, with both values bound in that order.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_executor;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class executorImpl extends Abstract_executor {

	private static final long serialVersionUID = -7955136621607153779L;

	public executorImpl() {
		super(null);
	}

	public void set_context(Varchar2 p_key, Varchar2 p_val) {
		Utils.execute_sql(new Varchar2("begin executor.set_context(?, ?); end;"), new Varchar2[]{p_key, p_val});
	}

}
