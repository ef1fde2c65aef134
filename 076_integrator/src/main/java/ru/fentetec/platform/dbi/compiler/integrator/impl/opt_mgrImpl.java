package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_opt_mgr;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class opt_mgrImpl extends Abstract_opt_mgr {
	private static final long serialVersionUID = -2755490900711947340L;

	public opt_mgrImpl() {
		super(null);
	}

	// function option_enabled(p_id in varchar2) return boolean;
	@Override
	public Boolean option_enabled(Varchar2 p_id) {
		// Only LOCAL_APP.OBJ_ACCESS is answered. Any other id, including null, throws
		// NotImplemented.
		if (p_id != null && p_id.eq("LOCAL_APP.OBJ_ACCESS").booleanValue()) {
			return Boolean.TRUE;
		}
		throw new NotImplemented(getClass().getName());
	}

	// function is_object_local_ext(p_type ,p_class, p_short_name) return boolean;
	public Boolean is_object_local_ext(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
		// Every object counts as local, whatever the arguments.
		return Boolean.TRUE;
	}

	// function is_api_denied(p_flag in boolean, p_type in varchar2, p_object_id in varchar2)
	@Override
	public Boolean is_api_denied(Boolean p_flag, Varchar2 p_type, Varchar2 p_object_id) {
		// Only CRITERIA is answered, as not denied. p_flag is ignored, and other types throw.
		if (p_type != null && p_type.eq("CRITERIA").booleanValue()) {
			return Boolean.FALSE;
		}
		throw new NotImplemented(getClass().getName());
	}

	// function is_check_obj_access(p_type, p_class, p_short_name) return boolean;
	@Override
	public Boolean is_check_obj_access(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
		// Object access checks are never required.
		return Boolean.FALSE;
	}
}
