/*
 * A server data exchange control of type UPLOAD that adds a FILEMASK binding, protected so
 * subclasses can reach it.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.FILEMASKBinding;

public class Upload extends ServerDataExchangeControl {

    public static final String TYPE = "UPLOAD";

    protected final FILEMASKBinding filemask = new FILEMASKBinding(this);

    @Override
    public String getType() {
        return TYPE;
    }

}
