package ru.fentetec.platform.sat.player.orm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Scripts.Table.save walks the keys from first to last.
 */
public class ScriptsTableTest {

    /**
     * An empty table has no first key: saving it saves nothing and leaves it empty.
     */
    @Test
    public void saveOfEmptyTableSavesNothing() {
        Scripts.Table table = new Scripts.Table();
        table.save(new Number(), new Varchar2(), Boolean.TRUE);
        assertEquals(0, table.count().getIntValue());
    }
}
