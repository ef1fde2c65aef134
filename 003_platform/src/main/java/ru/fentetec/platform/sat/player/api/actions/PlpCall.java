package ru.fentetec.platform.sat.player.api.actions;

import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.annotation.Alias;

/**
 * Команда Вызов процедуры
 */
@Alias("PLPCALL")
public class PlpCall extends Action {

}
