/*
 * Holds one fetched row of a one-column cursor, keeping its first field as the string ID and the
 * owning JOB_LIB. load returns without change on a null array, assign with null takes an empty
 * row's ID, and copy builds a new row holding this one's value.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Varchar2;

class IdCursorRow2 implements Clonable<IdCursorRow2> {

	public void load(final Object[] fields) {
		if (fields == null) {
			return;
		}
		ID.assign((String) fields[0]);
	}

	public void assign(final IdCursorRow2 any) {
		final IdCursorRow2 value = any == null ? new IdCursorRow2(lib) : any;
		ID.assign(value.ID);
	}

	public IdCursorRow2(final JOB_LIB lib) {
		this.lib = lib;
		ID = new Varchar2();
	}

	public IdCursorRow2(final JOB_LIB lib, final IdCursorRow2 any) {
		this.lib = lib;
		ID = new Varchar2();
		assign(any);
	}

	@Override
	public IdCursorRow2 copy() {
		return new IdCursorRow2(lib, this);
	}

	public final Varchar2 ID;

	final JOB_LIB lib;
}
