/*
 * Declares the CONTENT_TYPE input binding for the control, passing false as InputBinding's
 * mustDefined argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Привязка для задания MIME-типа.
 */
public class CONTENT_TYPEBinding extends InputBinding {
    private static final String PARAMETER_SHORT_NAME = "CONTENT_TYPE";

    public CONTENT_TYPEBinding(IControl control) {
        super(control, PARAMETER_SHORT_NAME, false);
    }

}
