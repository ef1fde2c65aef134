/*
 * Common base of array bindings. Their value comes from a form array rather than a single form
 * value, and that array also serves as the updatable object for change checks.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormUpdatable;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;

public abstract class BaseArrayBasedBinding extends Binding {
    private static final String NOT_APPLICABLE_ERROR_TEXT = "Не применимо для привязок-массивов";

    private IFormArray array = null;

    protected BaseArrayBasedBinding(IControl control, String parameterShortName) {
        // Array bindings always pass true for both the mustDefined and the sendable flag of
        // Binding.
        super(control, parameterShortName, true, true);
    }

    @Override
    public IFormValue getValue() throws UIException {
        // A single value has no meaning for an array parameter, so asking for one is an error.
        throw new UIException(NOT_APPLICABLE_ERROR_TEXT);
    }

    @Override
    protected IFormUpdatable getUpdatable() throws UIException {
        return getArray();
    }

    protected IFormArray getArray() throws UIException {
        // The array is looked up from the control once per binding and cached; later calls reuse
        // it.
        if (array == null) {
            array = control.getArrayFromForm(definition);
        }
        return array;
    }

}
