/*
 * New-object command taking a class id and a collection id by alias.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.annotation.Collection;

/**
 * Команда сощдание новой коллекции
 */
@Alias("NEW_OBJECT")
public class NewObject extends Action {

    @Alias("CLASS_ID_")
    public String class_id;

    /**
     * Collection makes Action.put pass a non-empty value through Values.identifyCollection before
     * assignment.
     */
    @Alias("COLLECTION_ID_")
    @Collection
    public String collection_id;

    /**
     * Возвращает id класса
     */
    public String getClassId() {
        return class_id;
    }

    /**
     * Возвращает коллекцию
     */
    public String getCollectionId() {
        return collection_id;
    }
}
