/*
 * A single-line text input of type TEXT built on BaseTypedInputControl. Its constructor creates
 * the regular-expression, password-field, mask and invalid bindings plus the enter-press and
 * invalid-change actions, each constructed with this control. These fields are only assigned here
 * and are not read in this class.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.ENTER_PRESSAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.INVALID_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INVALIDBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.MASKBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.PASSWORD_FIELDBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.REG_EXPBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.VALUEStringBinding;

public class Text extends BaseTypedInputControl {

    public static final String TYPE = "TEXT";

    private REG_EXPBinding regExp;
    private PASSWORD_FIELDBinding passwordField;
    private MASKBinding mask;
    private final ENTER_PRESSAction enterPress;
    private final INVALID_CHANGEAction invalidChange;
    private final INVALIDBinding invalid;

    public Text() {
        super();
        // Set after super() returns, so any value left by the base constructor is overwritten with
        // a string binding.
        value = new VALUEStringBinding(this);
        regExp = new REG_EXPBinding(this);
        passwordField = new PASSWORD_FIELDBinding(this);
        mask = new MASKBinding(this);
        enterPress = new ENTER_PRESSAction(this);
        invalidChange = new INVALID_CHANGEAction(this);
        invalid = new INVALIDBinding(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }

}
