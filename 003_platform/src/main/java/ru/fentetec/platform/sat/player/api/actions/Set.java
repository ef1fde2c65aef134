/*
 * Batch command holding a target and several settings by alias; parameters with other names go to
 * the parameter list.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Collection;
import ru.fentetec.platform.sat.player.api.annotation.Reference;

/**
 * Пакетное выполнение команд
 */
@Alias("SET")
public class Set extends Action {
    /**
     * Both annotations apply in Action.put: a non-empty value first goes through
     * Values.identifyCollection, then that result goes through Values.identifyObjects. Parameters
     * without a matching alias go through the same two steps before being added to the list.
     */
    @Alias("%THIS%")
    @Reference
    @Collection
    public String this_;

    @Alias("P_MESSAGE")
    public String message;

    @Alias("P_INFO")
    public String info;

    /**
     * Plain aliased fields, stored as received.
     */
    @Alias("CLASS_ID")
    public String class_id;

    @Alias("CLASS_LOCK")
    public String class_lock;

    @Alias("DEBUG_LEVEL")
    public String debug_level;

    @Alias("LOCK_CLEAR")
    public String lock_clear;

    public String getThis() {
        return this_;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }

    public String getClassId() {
        return class_id;
    }

    public String getClassLock() {
        return class_lock;
    }

    public String getDebugLevel() {
        return debug_level;
    }

    public String getLockClear() {
        return lock_clear;
    }
}
