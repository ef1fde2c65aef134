/*
 * Validator command, carrying one set_ value filled by alias.
 */
package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

/**
 * Команда Валидатор
 */
@Alias("VALIDATOR")
public class Validator extends Action {

    /**
     * Stored unconverted, as no Reference or Collection marks it.
     */
    @Alias("set_")
    public String set;

    /**
     * Возвращает кэш
     */
    public String getSet() {
        return set;
    }
}
