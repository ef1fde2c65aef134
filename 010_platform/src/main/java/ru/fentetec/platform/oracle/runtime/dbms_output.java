/*
 * Exposes output-buffer calls (enable, disable, put, put_line, new_line, get_line, initialize) as
 * a package by forwarding each one to the OutputPackage held by the current SessionContext. The
 * target is looked up on first use and cached, so later calls on this instance reuse it.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.business.runtime.OutputPackage;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class dbms_output extends Package {

    private static final long serialVersionUID = 1L;
    /**
     * Cached target from SessionContext. It stays null until getOutput first runs.
     */
    private OutputPackage output;

    public void enable(Number buffer_size) {
        getOutput().enable(buffer_size);
    }

    public void enable() {
        getOutput().enable();
    }

    public void disable() {
        getOutput().disable();
    }

    public void get_line(Varchar2 line, Number status) {
        getOutput().get_line(line, status);
    }

    public void new_line() {
        getOutput().new_line();
    }

    public void put(Varchar2 item) {
        getOutput().put(item);
    }

    public void put_line(Varchar2 item) {
        getOutput().put_line(item);
    }

    @Override
    public void initialize() {
        getOutput().initialize();
    }

    /**
     * Lazy lookup. The first call asks SessionContext for the OutputPackage and stores it, and
     * each later call returns the stored instance.
     */
    private OutputPackage getOutput() {
        if (output == null) {
            output = SessionContext.get().getPackage(OutputPackage.class);
        }
        return output;
    }
}
