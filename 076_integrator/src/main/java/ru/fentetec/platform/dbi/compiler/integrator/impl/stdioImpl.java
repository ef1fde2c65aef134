/*
 * Standard I/O package implementation that forwards setting lookups to the rtl package and leaves
 * each pipe and buffer operation unimplemented.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_stdio;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class stdioImpl extends Abstract_stdio {

    private static final long serialVersionUID = 5807869761444290063L;

    public stdioImpl( CorePackageProvider packageProvider ) {
        super(packageProvider);
    }

    /**
     * setting and get_setting delegate to the matching rtl methods, so null-name handling and
     * fixed values are decided there.
     */
    public Varchar2 setting(Varchar2 p_name) {
        return rtl().setting(p_name);
    }

    public Varchar2 get_setting(Varchar2 p_name) {
        return rtl().get_setting(p_name);
    }

    /**
     * Reads the setting through rtl().setting and converts its text to a Number, so a value of 100
     * stored as text gives the number 100.
     */
    public Number num_set(Varchar2 p_name) {
        return rtl().setting(p_name).toNumber();
    }

    /**
     * Each pipe and buffered output call throws NotImplemented naming this class.
     */
    public void get_pipe_info(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
        throw new NotImplemented(getClass().getName());
    }
    public void put_line_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time, Number p_size, Boolean p_nl) {
        throw new NotImplemented(getClass().getName());
    }
    public void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
        throw new NotImplemented(getClass().getName());
    }
    public Number get_line_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time) {
        throw new NotImplemented(getClass().getName());
    }
    public void put_line_buf(Varchar2 p_text, Boolean p_nl) {
        throw new NotImplemented(getClass().getName());
    }
}
