/*
 * Value-change command taking the object, class, feature code and new value as aliased fields.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Reference;

/**
 * Команда Изменение значения
 */
@Alias("SET_VALUE")
public class SetValue extends Action {

    /**
     * Only this field is converted: a non-empty value passes through Values.identifyObjects.
     */
    @Alias("OBJ_ID_")
    @Reference
    public String object_id;

    @Alias("CLASS_")
    public String class_id;

    /**
     * These fields hold the command's own QUAL_ and VALUE_ parameters, separate from each
     * Parameter's qualifier and value.
     */
    @Alias("QUAL_")
    public String qual;

    @Alias("VALUE_")
    public String value;

    /**
     * Возвращает id объекта
     */
    public String getObjectId() {
        return object_id;
    }

    /**
     * Возвращает id класса
     */
    public String getClassId() {
        return class_id;
    }

    /**
     * Возвращает код признака
     */
    public String getQual() {
        return qual;
    }

    /**
     * Возвращает значение
     */
    public String getValue() {
        return value;
    }
}
