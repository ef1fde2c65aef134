/*
 * Optional input binding, its public TAG_NAME serving as short name.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class OPEN_NEW_TABBinding extends InputBinding {

    public static final String TAG_NAME = "OPEN_NEW_TAB";

    public OPEN_NEW_TABBinding(IControl control) {
        super(control, TAG_NAME, false);
    }

}
