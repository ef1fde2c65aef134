/*
 * Gives the class manager empty change-tracking hooks: skipping, checking access to and writing
 * object changes all return at once, storing nothing and raising no error.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_class_mgr;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class class_mgrImpl extends Abstract_class_mgr {

	private static final long serialVersionUID = -9033283951090189153L;

	public class_mgrImpl() {
		super(null);
	}

	@Override
	public void skip_changes(Varchar2 p_obj_type, Varchar2 p_change_type) {
		// nothing special here
	}

	/**
	 * Neither the flag nor the ids are read, so an access check never fails here.
	 */
	@Override
	public void check_changes_access(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, Boolean _acheck) {
		// nothing special here
	}

	@Override
	public void write_changes(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, Boolean _adeleting) {
		// nothing special here
	}
}
