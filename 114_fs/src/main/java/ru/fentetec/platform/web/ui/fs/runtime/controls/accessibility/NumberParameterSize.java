/*
 * Takes a numeric parameter's limits from a MetaClass once, at construction. Precision comes
 * through the base class. Scale, minimum and maximum are added here, and the minimum and maximum
 * are kept as strings rather than numbers.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.metamodel.MetaClass;

public class NumberParameterSize extends ParameterSize {
    private final Integer scale;
    private final String minValue;
    private final String maxValue;

    public NumberParameterSize(MetaClass metaClass) {
        super(metaClass);

        scale = metaClass.getScale();
        minValue = metaClass.getMinValue();
        maxValue = metaClass.getMaxValue();
    }

    public Integer getScale() {
        return scale;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }
}
