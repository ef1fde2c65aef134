/*
 * DELETE grid event holding N_START and N_END as text. Each getter parses on each call and returns
 * null instead of failing when the value is "", which put stores for a null, or is not a number.
 */
package ru.fentetec.platform.sat.player.api.grid.events;

import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.grid.GridEvent;

@Alias("DELETE")
public class Delete extends GridEvent {
    @Alias("N_START")
    public String start;
    @Alias("N_END")
    public String end;

    public Integer getStart() {
        try {
            return Integer.parseInt(start);
        } catch (NumberFormatException ignore) {
            return null;
        }
    }

    public Integer getEnd() {
        try {
            return Integer.parseInt(end);
        } catch (NumberFormatException ignore) {
            return null;
        }

    }
}
