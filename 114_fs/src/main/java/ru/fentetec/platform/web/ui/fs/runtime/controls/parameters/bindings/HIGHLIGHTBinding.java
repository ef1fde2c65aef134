package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Привязка для задания выделения.
 */
public class HIGHLIGHTBinding extends InputBinding {
    private static final String PARAMETER_SHORT_NAME = "HIGHLIGHT";

    public HIGHLIGHTBinding(IControl control) {
        super(control, PARAMETER_SHORT_NAME, false);
    }

}
