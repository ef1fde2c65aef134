/*
 * Savepoint command with one field under the command's alias.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

/**
 * Команда Точка сохранения транзакции
 */
@Alias("SET_SAVEPOINT")
public class SetSavepoint extends Action {

    /**
     * A SET_SAVEPOINT parameter fills it, ignoring letter case.
     */
    @Alias("SET_SAVEPOINT")
    public String savepoint;
}
