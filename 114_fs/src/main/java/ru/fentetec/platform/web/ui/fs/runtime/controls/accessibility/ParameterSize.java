/*
 * Holds the precision read once from a MetaClass at construction; NumberParameterSize extends it
 * with numeric limits.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.metamodel.MetaClass;

public class ParameterSize {
    private final Integer precision;

    public ParameterSize(MetaClass metaClass) {
        precision = metaClass.getPrecision();
    }

    public Integer getPrecision() {
        return precision;
    }
}
