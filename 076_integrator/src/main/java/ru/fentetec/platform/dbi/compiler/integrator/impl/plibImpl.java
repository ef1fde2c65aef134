/*
 * Program library variant whose dependency writing and host2plp copy, delete and write hooks do
 * nothing, while the rest of the base behaviour stays in place.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import java.sql.PreparedStatement;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class plibImpl extends plib {

	private static final long serialVersionUID = -4516060731121461660L;

	public plibImpl(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

	@Override
	public void write_dependencies(Varchar2 _p_refcing, Varchar2 _p_type) {
		// nothing
	}

	@Override
	protected void delete_host2plp(Varchar2 methodId) {
		// nothing
	}

	@Override
	protected void copy_host2plp(Varchar2 fromMethodId, Varchar2 toMethodId) {
		// nothing
	}

	/**
	 * Ignores all arguments, including ps, and returns null, so a caller that reuses the returned
	 * statement for its next call gets null back.
	 */
	@Override
	protected PreparedStatement write_host2plp(
			PreparedStatement ps, Varchar2 p_text, Number p_line, Varchar2 p_section, Number p_start, Varchar2 _prefix
	) {
		// nothing
		return null;
	}

}
