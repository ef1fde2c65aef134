/*
 * Rollback-to-savepoint command with one field under the command's alias.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

/**
 * Команда Откат к точке сохранения транзакции
 */
@Alias("ROLLBACK_SAVEPOINT")
public class RollbackSavepoint extends Action {

    /**
     * Filled by a ROLLBACK_SAVEPOINT parameter, matched case-insensitively.
     */
    @Alias("ROLLBACK_SAVEPOINT")
    public String savepoint;
}
