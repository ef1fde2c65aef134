/*
 * Reports fixed instance details: a constant owner name, which the global owner repeats, and a
 * null database version and release.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_inst_info;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class inst_infoImpl extends Abstract_inst_info {

	private static final long serialVersionUID = -751522428544403617L;

	public inst_infoImpl() {
		super(null);
	}

	// ==================
	// = Public methods =
	// ==================
	// function owner return varchar2;
	@Override
	public Varchar2 owner() {
		return new Varchar2("IBS");
	}

	// function gowner return varchar2;
	@Override
	public Varchar2 gowner() {
		// Delegates to owner(), so both owner names are always the same value.
		return owner();
	}

	// function dbVersion return number;
	@Override
	public Number dbVersion() {
		// Returns a null Number rather than reading anything from the database; dbRelease does the
		// same.
		return Null.toNumber();
	}

	@Override
	public Number dbRelease() {
		return Null.toNumber();
	}

}
