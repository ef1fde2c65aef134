/*
 * Abstract_rtl extends rtl, implements rtl.Interface and redeclares a set of rtl operations as
 * abstract. These cover settings, debug output, SQL execution, expression calculation and string
 * replacement. Every concrete subclass must provide all of them. The constructor only forwards the
 * package provider to rtl, and this class keeps no state of its own.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Implementing rtl.Interface as well means a subclass can be handed out wherever that interface is
 * expected, with these abstract methods as part of its contract.
 */
public abstract class Abstract_rtl extends rtl implements rtl.Interface {

    /**
     * Serialization version id; keep it unchanged so that existing serialized forms still load.
     */
    private static final long serialVersionUID = -5756018292592745669L;

    public Abstract_rtl(CorePackageProvider packageProvider) {
        super(packageProvider);
	}

	@Override public abstract Varchar2 setting(Varchar2 p_name);

	@Override public abstract void set_debug_pipe(Varchar2 p_mgn);

	/**
	 * Level and target are passed as platform Number and Varchar2 values, so they can carry the
	 * platform's own null rather than a Java null.
	 */
	@Override public abstract void set_debug(ru.fentetec.platform.core.runtime.type.Number p_level, Varchar2 p_mgn);

	@Override public abstract void get_debug_info(ru.fentetec.platform.core.runtime.type.Number p_line, ru.fentetec.platform.core.runtime.type.Number p_level, Varchar2 p_mgn, ru.fentetec.platform.core.runtime.type.Number p_skip_frame);

	@Override public abstract void debug(Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Number p_level, ru.fentetec.platform.core.runtime.type.Boolean p_log_level, Varchar2 p_mgn);

	/**
	 * Both SQL entry points take exactly ten positional Varchar2 parameters; an implementation
	 * receives all ten even when the statement uses fewer.
	 */
	@Override public abstract ru.fentetec.platform.core.runtime.type.Number exec_sql_out(Varchar2 p_stmt, Varchar2 p_par1, Varchar2 p_par2, Varchar2 p_par3, Varchar2 p_par4, Varchar2 p_par5, Varchar2 p_par6, Varchar2 p_par7, Varchar2 p_par8, Varchar2 p_par9, Varchar2 p_par10);

	@Override public abstract Varchar2 calculate(Varchar2 p_stmt, Varchar2 p_par1, ru.fentetec.platform.core.runtime.type.Boolean p_is_string);

	@Override public abstract Varchar2 safe_replace(Varchar2 p_src, Varchar2 p_old, Varchar2 p_new);

	@Override public abstract void sn2id(Varchar2 p_owner_name, Varchar2 p_obj_name, Varchar2 p_obj_type, Varchar2 p_mgn);

	@Override public abstract ru.fentetec.platform.core.runtime.type.Number execute_sql(Varchar2 p_stmt, Varchar2 p_par1, Varchar2 p_par2, Varchar2 p_par3, Varchar2 p_par4, Varchar2 p_par5, Varchar2 p_par6, Varchar2 p_par7, Varchar2 p_par8, Varchar2 p_par9, Varchar2 p_par10);
}
