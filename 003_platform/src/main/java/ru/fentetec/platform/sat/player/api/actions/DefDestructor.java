/*
 * Close-object command taking an object id, a constructor id and a class id from parameters
 * matched by alias.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Reference;

/**
 * Команда Закрытие объекта
 */
@Alias("DEF_DESTRUCTOR")
public class DefDestructor extends Action {

    /**
     * Reference makes Action.put pass a non-empty value through Values.identifyObjects before
     * storing it; empty or null input is stored as an empty string.
     */
    @Alias("P_OBJ_ID")
    @Reference
    public String object_id;

    /**
     * Plain aliased field, stored exactly as received apart from the parameter conversion
     * Action.put applies first.
     */
    @Alias("P_CONSTR_ID")
    public String constr_id;

    @Alias("P_CLASS_ID")
    public String class_id;

    /**
     * Возвращает id объекта
     */
    public String getObjectId() {
        return object_id;
    }


    /**
     * Возвращает id конструктора
     */
    public String getConstrId() {
        return constr_id;
    }

    /**
     * Возвращает id класса
     */
    public String getClassId() {
        return class_id;
    }

}
