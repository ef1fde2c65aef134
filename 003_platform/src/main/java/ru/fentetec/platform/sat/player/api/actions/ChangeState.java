package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Reference;

/**
 * Команда Смена состояния
 */
@Alias("CHANGE_STATE")
public class ChangeState extends Action {
    /**
     * Only this field is resolved through Values.identifyObjects when non-empty; the other fields
     * keep the text as received.
     */
    @Alias("P_OBJECT_ID")
    @Reference
    public String object_id;

    @Alias("P_NEW_STATE")
    public String new_state;

    @Alias("P_METHOD_NAME")
    public String method_name;

    @Alias("P_CLASS_ID")
    public String class_id;

    @Alias("P_ASYNC")
    public String async;

    /**
     * Возвращает id объекта
     */
    public String getObjectId() {
        return object_id;
    }

    /**
     * Возвращает новое состояние объекта
     */
    public String getNewState() {
        return new_state;
    }

    /**
     * Возвращает название метода
     */
    public String getMethodName() {
        return method_name;
    }

    /**
     * Возвращает id класса
     */
    public String getClassId() {
        return class_id;
    }

    /**
     * Возвращает, на исполнение в асинхронном режиме
     */
    public String getAsync() {
        return async;
    }
}
