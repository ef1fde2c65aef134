/*
 * MOVE grid event holding the start row N_START and the target NEW_POS as text. Each getter parses
 * on each call and returns null for "", which put stores for a null, or for any non-numeric text.
 */
package ru.fentetec.platform.sat.player.api.grid.events;

import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.grid.GridEvent;

@Alias("MOVE")
public class Move extends GridEvent {
    @Alias("N_START")
    public String start;
    @Alias("NEW_POS")
    public String position;

    public Integer getStart() {
        try {
            return Integer.parseInt(start);
        } catch (NumberFormatException ignore) {
            return null;
        }
    }

    public Integer getPosition() {
        try {
            return Integer.parseInt(position);
        } catch (NumberFormatException ignore) {
            return null;
        }
    }
}
