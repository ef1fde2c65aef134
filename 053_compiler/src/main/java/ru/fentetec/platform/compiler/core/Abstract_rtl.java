/*
 * Compiler-side base for the core runtime library in which every operation is abstract. The
 * operations cover settings lookup, debug output configuration and writing, SQL execution with
 * output parameters, expression calculation, text replacement and sn2id. The constructor only
 * forwards the package provider, so concrete subclasses supply all behaviour.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Implements rtl.Interface as well as extending rtl, so instances fit code typed against either.
 */
public abstract class Abstract_rtl extends rtl implements rtl.Interface {
    private static final long serialVersionUID = -5756018292592745669L;

    public Abstract_rtl(CorePackageProvider packageProvider) { super(packageProvider); }
    
    @Override
    public abstract Varchar2 setting(Varchar2 p_name);

    @Override
    public abstract void set_debug_pipe(Varchar2 p_pipe);
    
    @Override
    public abstract void set_debug(ru.fentetec.platform.core.runtime.type.Number p_max_buf, Varchar2 p_output);

    @Override
    public abstract void get_debug_info(ru.fentetec.platform.core.runtime.type.Number p_str_number, ru.fentetec.platform.core.runtime.type.Number p_min_buf, Varchar2 p_output, ru.fentetec.platform.core.runtime.type.Number p_skip_symbols);

    @Override
    public abstract void debug(Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Number p_level, ru.fentetec.platform.core.runtime.type.Boolean p_raw, Varchar2 p_prefix);

    /**
     * Every statement parameter arrives as Varchar2, including direction and array details, so any
     * typing of them rests with the implementation.
     */
    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Number exec_sql_out(Varchar2 p_stmt, Varchar2 p_param_name, Varchar2 p_param_type, Varchar2 p_param_value, Varchar2 p_param_dir, Varchar2 p_array_ret, Varchar2 p_array_type, Varchar2 p_array_len, Varchar2 p_tmp_out, Varchar2 p_array_name, Varchar2 p_extra);
    
    @Override
    public abstract Varchar2 calculate(Varchar2 p_text, Varchar2 p_type, ru.fentetec.platform.core.runtime.type.Boolean p_raise);
    
    @Override
    public abstract Varchar2 safe_replace(Varchar2 p_text, Varchar2 p_symbol, Varchar2 p_set);
    
    @Override
    public abstract void sn2id(Varchar2 p_sn, Varchar2 p_id, Varchar2 p_name, Varchar2 p_type);

    public abstract ru.fentetec.platform.core.runtime.type.Number execute_sql(Varchar2 string_type, Varchar2 name, Varchar2 param_type, Varchar2 param_value, Varchar2 param_dir, Varchar2 p_array_ret, Varchar2 p_array_type, Varchar2 p_array_len, Varchar2 p_tmp_out, Varchar2 p_array_name, Varchar2 p_extra);
}
