/*
 * Binds the ARRAY parameter of an array-requisite control as a simple array whose cells come from
 * one REQUISITEArrayRequisite built for that control.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IArrayRequisiteControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITEArrayRequisite;

public class ARRAY_REQUISITEBinding extends SimpleArrayBasedBinding {
    private static final String PARAMETER_SHORT_NAME = "ARRAY";

    public ARRAY_REQUISITEBinding(IArrayRequisiteControl control) {
        super(control, PARAMETER_SHORT_NAME, new REQUISITEArrayRequisite(control));
    }

}
