/*
 * Binds the control's ARRAY parameter as a flat multi-column array; all of its behaviour comes
 * from FlatMultiColumnArrayBasedBinding.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class ARRAYBinding extends FlatMultiColumnArrayBasedBinding {
    private static final String PARAMETER_SHORT_NAME = "ARRAY";

    public ARRAYBinding(IControl control) {
        super(control, PARAMETER_SHORT_NAME);
    }

}
