/*
 * Answers option and access checks by calling boolean functions of the database opt_mgr package.
 * Each method binds a Varchar2 result as the first placeholder, runs the block through
 * Utils.execute_sql and turns the text back into a Boolean with toBoolean.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_opt_mgr;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class opt_mgrImpl extends Abstract_opt_mgr {

	private static final long serialVersionUID = -2755490900711947340L;

	public opt_mgrImpl() {
		super(null);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean option_enabled(Varchar2 p_id) {
		Varchar2 result = Null.toVarchar2();
		// rtl.bool_char turns the PL/SQL BOOLEAN into '1' or '0' text so it can come back through
		// a Varchar2 bind. Every method here uses the same wrapping.
		Utils.execute_sql(new Varchar2("begin ? := rtl.bool_char(opt_mgr.option_enabled(?), '1', '0', '0'); end;"), result, new Varchar2[]{p_id});
		return result.toBoolean();
	}

	public ru.fentetec.platform.core.runtime.type.Boolean is_object_local_ext(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
		Varchar2 result = Null.toVarchar2();
		Utils.execute_sql(new Varchar2("begin ? := rtl.bool_char(opt_mgr.is_object_local_ext(?, ?, ?), '1', '0', '0'); end;"), result, new Varchar2[]{p_type, p_class, p_short_name});
		return result.toBoolean();
	}

	public ru.fentetec.platform.core.runtime.type.Boolean is_api_denied(ru.fentetec.platform.core.runtime.type.Boolean p_flag, Varchar2 p_type, Varchar2 p_object_id) {
		Varchar2 result = Null.toVarchar2();
		// p_flag is bound like the other values, and valmgr.char2bool turns it into a PL/SQL
		// BOOLEAN before opt_mgr.is_api_denied receives it.
		Utils.execute_sql(new Varchar2("begin ? := rtl.bool_char(opt_mgr.is_api_denied(valmgr.char2bool(?), ?, ?), '1', '0', '0'); end;"), result, new Nullable[]{p_flag, p_type, p_object_id});
		return result.toBoolean();
	}

	public ru.fentetec.platform.core.runtime.type.Boolean is_check_obj_access(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
		Varchar2 result = Null.toVarchar2();
		Utils.execute_sql(new Varchar2("begin ? := rtl.bool_char(opt_mgr.is_check_obj_access(?, ?, ?), '1', '0', '0'); end;"), result, new Varchar2[]{p_type, p_class, p_short_name});
		return result.toBoolean();
	}
}
