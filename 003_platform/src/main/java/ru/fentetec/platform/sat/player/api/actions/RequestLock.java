/*
 * Lock-request command whose six aliased fields are filled by Action.put; only the object id gets
 * reference conversion.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Reference;

/**
 * Команда блокировки
 */
@Alias("REQUEST_LOCK")
public class RequestLock extends Action {

    /**
     * Reference means a non-empty value goes through Values.identifyObjects first; an absent value
     * becomes an empty string.
     */
    @Alias("obj_")
    @Reference
    public String object_id;

    /**
     * The remaining aliases, cls_ through info_, are stored without conversion.
     */
    @Alias("cls_")
    public String class_id;

    @Alias("self_")
    public String self;

    @Alias("chk_")
    public String chk;

    @Alias("key_")
    public String key;

    @Alias("info_")
    public String info;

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

    public String getSelf() {
        return self;
    }

    public String getChk() {
        return chk;
    }

    public String getKey() {
        return key;
    }

    public String getInfo() {
        return info;
    }
}
