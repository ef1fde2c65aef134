/*
 * Applies grid events to a business method, each overload passing the event's qualifier and
 * positions to the matching MethodInterface setter. Append sends a count, Delete a start and end,
 * Insert a start and count, and Move a start and target position. Set differs by writing one value
 * per parameter.
 */
package ru.fentetec.platform.sat.player.api;

import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.sat.player.api.grid.events.Append;
import ru.fentetec.platform.sat.player.api.grid.events.Delete;
import ru.fentetec.platform.sat.player.api.grid.events.Insert;
import ru.fentetec.platform.sat.player.api.grid.events.Move;
import ru.fentetec.platform.sat.player.api.grid.events.Set;

/**
 * Обрабатывает команды на работу с гридом
 */
public final class GridCommand {

    public static void event(MethodInterface method, Append grid_command) throws Exception {
        method.setGridCommandColumnAppend(grid_command.getQual(), grid_command.getCount());
    }

    public static void event(MethodInterface method, Delete grid_command) throws Exception {
        method.setGridCommandColumnDelete(grid_command.getQual(), grid_command.getStart(), grid_command.getEnd());
    }

    public static void event(MethodInterface method, Insert grid_command) throws Exception {
        method.setGridCommandColumnInsert(grid_command.getQual(), grid_command.getStart(), grid_command.getCount());
    }

    public static void event(MethodInterface method, Move grid_command) throws Exception {
        method.setGridCommandColumnMove(grid_command.getQual(), grid_command.getStart(), grid_command.getPosition());
    }

    public static void event(MethodInterface method, Set grid_command) throws Exception {
        // One call per parameter, in list order; an empty list makes no calls. Each parameter
        // needs a number, because getNum reads it through num.getIntValue().
        for (Parameter p : grid_command.getParameters()) {
            method.setGridCommandColumnValue(grid_command.getQual(), p.getNum(), p.getValue());
        }
    }

}
