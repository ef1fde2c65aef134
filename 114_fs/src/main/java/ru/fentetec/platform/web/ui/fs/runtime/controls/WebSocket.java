/*
 * A control of type WEBSOCKET holding a URI binding and a MESSAGE binding, plus two actions: one
 * for a received message and one for an opened connection. All four are final fields built with
 * this control as owner during field initialization, and none is read in this class.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.CONNECTION_OPENAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.MESSAGE_RECEIVEDAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.MESSAGEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.URIBinding;

public class WebSocket extends BaseControl {

    public static final String TYPE = "WEBSOCKET";

    private final URIBinding uri = new URIBinding(this);
    private final MESSAGEBinding message = new MESSAGEBinding(this);
    private final MESSAGE_RECEIVEDAction messageAction = new MESSAGE_RECEIVEDAction(this);
    private final CONNECTION_OPENAction connectAction = new CONNECTION_OPENAction(this);

    @Override
    public String getType() {
        return TYPE;
    }

}
