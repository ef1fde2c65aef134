/*
 * Declares a width property for a given control, registered under the short parameter name WIDTH
 * with false passed as the base constructor's third argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Свойство "Ширина" для контролов.
 */
public class WIDTHProperty extends Property {

    private static final String PARAMETER_SHORT_NAME = "WIDTH";

    /**
     * Конструктор.
     */
    public WIDTHProperty(IControl control) {
        super(control, PARAMETER_SHORT_NAME, false);
    }

}
