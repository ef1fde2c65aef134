/*
 * INSERT grid event holding N_START and COUNT as text. Each getter parses on each call and returns
 * null instead of failing when the value is "", which put stores for a null, or is not a number.
 */
package ru.fentetec.platform.sat.player.api.grid.events;

import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.grid.GridEvent;

@Alias("INSERT")
public class Insert extends GridEvent {
    @Alias("N_START")
    public String start;
    @Alias("COUNT")
    public String count;

    public Integer getCount() {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException ignore) {
            return null;
        }
    }

    public Integer getStart() {
        try {
            return Integer.parseInt(start);
        } catch (NumberFormatException ignore) {
            return null;
        }
    }
}
