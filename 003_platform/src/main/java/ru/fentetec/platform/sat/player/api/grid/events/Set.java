/*
 * SET_COLUMN grid event with no alias fields, so every parameter lands in the list; toString adds
 * each one as (num,'value'), for example (2,'abc').
 */
package ru.fentetec.platform.sat.player.api.grid.events;

import ru.fentetec.platform.sat.player.api.Parameter;
import ru.fentetec.platform.sat.player.api.annotation.Alias;
import ru.fentetec.platform.sat.player.api.grid.GridEvent;

@Alias("SET_COLUMN")
public class Set extends GridEvent {
    @Override
    public String toString() {
        String parameters = super.toString();
        for(Parameter p : getParameters()) {
            parameters += String.format("(%d,'%s')", p.getNum(), p.getValue());
        }
        return parameters;
    }
}
