/*
 * Input binding whose value is also exposed as an internal property of the control. The binding
 * passes false as InputBinding's last constructor argument, while the caller's sendable flag goes
 * to the inner property. That property reads the binding's string value on demand.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.InternalProperty;

public abstract class FinalInputBinding extends InputBinding {

    private final FinalInputBindingProperty property;

    protected FinalInputBinding(IControl control, String parameterShortName) {
        // Defaults to mandatory and, through the next constructor, to sendable.
        this(control, parameterShortName, true);
    }

    protected FinalInputBinding(IControl control, String parameterShortName, boolean mustDefined) {
        this(control, parameterShortName, mustDefined, true);
    }

    protected FinalInputBinding(IControl control, String parameterShortName, boolean mustDefined, boolean sendable) {
        super(control, parameterShortName, mustDefined, false);
        this.property = new FinalInputBindingProperty(sendable);
    }

    @Override
    protected IFormValue getValueFromForm() throws UIException {
        // The form value is read through InputBinding and rewrapped as an
        // InputBinding.OwnFormValue that holds only its current value.
        return new InputBinding.OwnFormValue(super.getValueFromForm().getValue());
    }

    private class FinalInputBindingProperty extends InternalProperty {

        public FinalInputBindingProperty(boolean sendable) {
            super(FinalInputBinding.this.control, FinalInputBinding.this.parameterShortName, sendable);
        }

        @Override
        public boolean isDefined() {
            // Defined means the string value is not empty, so a failed read counts as undefined.
            return !getValue().isEmpty();
        }

        @Override
        public String getValue() {
            try {
                return FinalInputBinding.this.getStringValue();
            } catch (Exception e) {
                return "";
            }
        }

    }

}
