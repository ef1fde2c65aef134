/*
 * A table control of type TABLE that gives BaseTableControl a plain ARRAYBinding, built for itself
 * in the constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.ARRAYBinding;

public class Table extends BaseTableControl {

    public static final String TYPE = "TABLE";

    public Table() {
        array = new ARRAYBinding(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }

}
