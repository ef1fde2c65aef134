/*
 * APPEND grid event whose COUNT parameter is stored as text; getCount parses it on each call,
 * giving null for an empty or non-numeric value such as "abc".
 */
package ru.fentetec.platform.sat.player.api.grid.events;

import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.grid.GridEvent;

@Alias("APPEND")
public class Append extends GridEvent {
    @Alias("COUNT")
    public String count;

    public Integer getCount() {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException ignore) {
            return null;
        }
    }
}
