/*
 * Savepoint-created command whose one field shares the command's own alias.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

/**
 * Команда Точка сохранения транзакции создана
 */
@Alias("CTRL_TRANS_IN")
public class CtrlTransIn extends Action {

    /**
     * A parameter named CTRL_TRANS_IN, in any letter case, fills this field.
     */
    @Alias("CTRL_TRANS_IN")
    public String savepoint;
}
