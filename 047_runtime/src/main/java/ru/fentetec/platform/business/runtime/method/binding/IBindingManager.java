package ru.fentetec.platform.business.runtime.method.binding;

import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;

/**
 * Processes the bindings of a method's parameters and variables for a bind mode.
 */
public interface IBindingManager {

    List<BindingError> processBinds(String bindMode);

    /**
     * The changes are those the client has just made to the method's controls.
     */
    List<BindingError> processBinds(String bindMode, Collection<ControlChange> changes);

    /**
     * Makes the binding manager of a method; looked up through ServiceUtils.
     */
    interface Provider {
        IBindingManager get(IMethodAdapter adapter);
    }
}
