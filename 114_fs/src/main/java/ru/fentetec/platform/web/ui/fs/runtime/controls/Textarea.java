/*
 * A multi-line text input of type TEXTAREA. Like Text, it sets the inherited value to a string
 * binding after the base constructor runs, and it adds ROWS and AUTO_SCROLL properties owned by
 * this control.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.VALUEStringBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.AUTO_SCROLLProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.ROWSProperty;

public class Textarea extends BaseTypedInputControl {

    public static final String TYPE = "TEXTAREA";

    private ROWSProperty rows;
    private AUTO_SCROLLProperty autoScroll;

    public Textarea() {
        super();
        value = new VALUEStringBinding(this);
        rows = new ROWSProperty(this);
        autoScroll = new AUTO_SCROLLProperty(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }

}
