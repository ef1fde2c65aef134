/*
 * A control of type TIMER holding an INTERVAL binding and an ELAPSED action, both created with the
 * timer as owner when the object is built.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.ELAPSEDAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INTERVALBinding;

public class Timer extends BaseControl {

    public static final String TYPE = "TIMER";

    private final INTERVALBinding interval = new INTERVALBinding(this);
    private final ELAPSEDAction elapsed = new ELAPSEDAction(this);

    @Override
    public String getType() {
        return TYPE;
    }

}
