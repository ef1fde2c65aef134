/*
 * Compiler-side base for the core stdio package that also implements stdio.Interface. It forwards
 * the package provider and leaves settings access, numeric setting lookup and pipe operations
 * abstract for subclasses.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.stdio;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_stdio extends stdio implements stdio.Interface {
    private static final long serialVersionUID = 6738844444932776510L;
    
    public Abstract_stdio(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract Varchar2 setting(Varchar2 p_name);
    
    @Override
    public abstract Varchar2 get_setting(Varchar2 p_name);
    
    public abstract ru.fentetec.platform.core.runtime.type.Number num_set(Varchar2 p__var);
    
    @Override
    public abstract void get_pipe_info(Varchar2 p_pipe, Varchar2 p_what, ru.fentetec.platform.core.runtime.type.Number p_offset, ru.fentetec.platform.core.runtime.type.Number p_len);

    /**
     * Besides the pipe name and line, this takes a limit, an offset and a shift flag, all of which
     * the implementation must honour.
     */
    public abstract void put_line_pipe(Varchar2 p_pipe, Varchar2 p_line, ru.fentetec.platform.core.runtime.type.Number p_limit, ru.fentetec.platform.core.runtime.type.Number p_offset, ru.fentetec.platform.core.runtime.type.Boolean p_shift);
}
