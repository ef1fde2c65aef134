/*
 * Declares the COMMAND input binding. The one-argument constructor makes it mandatory; the
 * two-argument constructor lets the caller decide.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Привязка команды для контрола.
 */
public class COMMANDBinding extends InputBinding {
    public static final String TAG_NAME = "COMMAND";

    public COMMANDBinding(IControl control) {
        this(control, true);
    }

    public COMMANDBinding(IControl control, boolean mustDefined) {
        super(control, TAG_NAME, mustDefined);
    }

}
