/*
 * Base of control bindings. Each binding registers with its control. When an update for the client
 * is built, the binding adds its value to the control's JSON under the parameter's short name.
 * addValue first asks dontSend, then composeValue; subclasses supply or refine both.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormUpdatable;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.Parameter;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class Binding extends Parameter implements IBinding {

    protected final IControl control;

    protected Binding(IControl control, String parameterShortName, boolean mustDefined, boolean sendable) {
        super(parameterShortName, mustDefined, sendable);
        this.control = control;
        // Because registration happens in the constructor, a binding is attached to its control as
        // soon as it is created.
        this.control.addBinding(this);
    }

    public boolean addValue(JSONObject controlUpdate, boolean onlyUpdated) throws UIException {
        if (!sendable) {
            return false;
        }
        // The default check uses the updatable object from getUpdatable(); array bindings such as
        // the subforms binding replace it.
        if (dontSend(onlyUpdated)) {
            return false;
        }

        Object value = composeValue(onlyUpdated);
        // A null value means there is nothing to send, so the method returns false without
        // touching the update.
        boolean add = value != null;
        if (add) {
            controlUpdate.put(parameterShortName, value);
        }
        return add;
    }

    protected boolean dontSend(boolean onlyUpdated) throws UIException {
        return dontSend(getUpdatable(), onlyUpdated, checkClient());
    }

    protected abstract IFormUpdatable getUpdatable() throws UIException;

    protected boolean checkClient() {
        return false;
    }

    protected abstract Object composeValue(boolean onlyUpdated) throws UIException;

    public void updateValue(JSONObjectHolder controlUpdate) throws UIException {
    }

    /**
     * Applies a client update only when it carries this parameter's key, then hands it to
     * updateValueSpecific, which does nothing by default.
     */
    protected void updateValueForInputOutputBindings(JSONObjectHolder controlUpdate) throws UIException {
        if (!controlUpdate.has(parameterShortName)) {
            return;
        }

        updateValueSpecific(controlUpdate);
    }

    protected void updateValueSpecific(JSONObjectHolder controlUpdate) throws UIException {
    }

}
