/*
 * Date input field control of type DATE. Its field initialisers create a value binding, an
 * invalid-state binding and the ENTER_PRESS and INVALID_CHANGE actions, each built with this
 * control. The controls factory maps the DATE type to this class.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.ENTER_PRESSAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.INVALID_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INVALIDBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.VALUEBinding;

/**
 * Интерфейс: Поле ввода даты
 */
public class Date extends BaseFieldControl {

    public static final String TYPE = "DATE";

    public Date() {}

    @Override
    public String getType() {
        return TYPE;
    }

    /*
    VALUE (AF_VALUE)
     */
    private final VALUEBinding value = new VALUEBinding(this);

    /*
    INVALID (AF_INVALID)
     */
    private final INVALIDBinding invalid = new INVALIDBinding(this);

    /*
    ENTER_PRESS (ACF_ENTER_PRESS)
     */
    private final ENTER_PRESSAction enterPress = new ENTER_PRESSAction(this);

    /*
    INVALID_CHANGE (ACF_INVALID_CHANGE)
     */
    private final INVALID_CHANGEAction invalidChange = new INVALID_CHANGEAction(this);

}
