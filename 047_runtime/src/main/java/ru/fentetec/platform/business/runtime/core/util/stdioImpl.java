/*
 * Exposes the stdio package interface by forwarding each call to the runtime stdio class. setting,
 * num_set and put_line_buf use the instance from Context.getPackage, while the pipe operations and
 * get_setting call static methods. The base class receives a fresh CorePackageProviderImpl on each
 * construction.
 */
package ru.fentetec.platform.business.runtime.core.util;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.packages.stdio;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Реализация пакета stdio.
 */
public class stdioImpl extends stdio implements stdio.Interface {

    private static final long serialVersionUID = 7268625387629497324L;

    public stdioImpl() {
        super(new CorePackageProviderImpl());
    }

    public Varchar2 setting(Varchar2 p_name) {
        // setting goes to the instance method setting of the runtime package, whereas get_setting
        // below goes to its static get_setting, so the two are routed differently.
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.stdio.class).setting(p_name);
    }

    public ru.fentetec.platform.core.runtime.type.Number num_set(Varchar2 p_name) {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.stdio.class).num_set(p_name);
    }

    public void get_pipe_info(Varchar2 p_read, Varchar2 p_write, ru.fentetec.platform.core.runtime.type.Number p_time,
                              ru.fentetec.platform.core.runtime.type.Number p_size) {
        ru.fentetec.platform.business.runtime.core.stdio.get_pipe_info(p_read, p_write, p_time, p_size);
    }

    public void put_line_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time,
                              ru.fentetec.platform.core.runtime.type.Number p_size, ru.fentetec.platform.core.runtime.type.Boolean p_nl) {
        ru.fentetec.platform.business.runtime.core.stdio.put_line_pipe(p_text, p_pipe, p_time, p_size, p_nl);
    }

    public Varchar2 get_setting(Varchar2 p_name) {
        return ru.fentetec.platform.business.runtime.core.stdio.get_setting(p_name);
    }

    public void setup_pipes(Varchar2 p_read, Varchar2 p_write, ru.fentetec.platform.core.runtime.type.Number p_time,
                            ru.fentetec.platform.core.runtime.type.Number p_size) {
        ru.fentetec.platform.business.runtime.core.stdio.setup_pipes(p_read, p_write, p_time, p_size);
    }

    public ru.fentetec.platform.core.runtime.type.Number get_line_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time) {
        // The Number result of the static get_line_pipe is returned unchanged, and p_text is
        // handed over as received.
        return ru.fentetec.platform.business.runtime.core.stdio.get_line_pipe(p_text, p_pipe, p_time);
    }

    public void put_line_buf(Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Boolean p_nl) {
        Context.getPackage(ru.fentetec.platform.business.runtime.core.stdio.class).put_line_buf(p_text, p_nl);
    }
}
