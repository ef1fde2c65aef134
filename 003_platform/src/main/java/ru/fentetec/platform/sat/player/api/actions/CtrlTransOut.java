/*
 * Savepoint-removed command with one field under the command's own alias.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

/**
 * Команда Точка сохранения транзакции удалена
 */
@Alias("CTRL_TRANS_OUT")
public class CtrlTransOut extends Action {

    /**
     * Filled by a CTRL_TRANS_OUT parameter, compared ignoring letter case.
     */
    @Alias("CTRL_TRANS_OUT")
    public String action;
}
