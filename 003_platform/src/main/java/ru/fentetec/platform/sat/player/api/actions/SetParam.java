/*
 * Set-parameter command that rewrites each parameter's qualifier before the common alias handling.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.Values;
import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.Parameter;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Collection;
import ru.fentetec.platform.sat.player.api.annotation.Reference;

/**
 * Команда Установка значения параметра
 */
@Alias("SET_PARAM")
public class SetParam extends Action {

    /**
     * Collection then Reference conversion is applied to a non-empty value, in that order.
     */
    @Alias("%THIS%")
    @Reference
    @Collection
    public String this_;

    @Alias("CLASS_ID")
    public String class_id;


    public String getThis() {
        return this_;
    }

    /**
     * Возвращает id класса
     */
    public String getClassId() {
        return class_id;
    }

    @Override
    public void put(Parameter parameter) {
        // The qualifier is converted first, so the field lookup and any list entry in super.put
        // both use the converted code, not the raw one.
        parameter.setQual(Values.identifyFeatureQual(parameter.getQual()));
        super.put(parameter);
    }
}
