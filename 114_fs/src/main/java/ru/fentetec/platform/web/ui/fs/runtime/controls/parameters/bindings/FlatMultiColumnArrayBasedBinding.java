/*
 * Multi-column array binding that sends its rows flat. It uses a
 * FlatOptimizedArrayBasedValueComposer with the binding itself as the row provider.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public abstract class FlatMultiColumnArrayBasedBinding extends MultiColumnArrayBasedBinding
        implements IArrayBasedValueComposerDataProvider {

    protected FlatMultiColumnArrayBasedBinding(IControl control, String parameterShortName) {
        super(control, parameterShortName);
    }

    @Override
    protected IArrayBasedValueComposer createComposer() {
        return new FlatOptimizedArrayBasedValueComposer(this);
    }

}
