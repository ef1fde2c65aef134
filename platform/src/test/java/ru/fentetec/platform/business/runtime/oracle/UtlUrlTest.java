/*
 * Checks that utl_url.escape encodes a space as %20 but leaves the reserved characters :, /, ?, =
 * and & as they are.
 */
package ru.fentetec.platform.business.runtime.oracle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.type.Varchar2;

public class UtlUrlTest {

    @Test
    public void escapeKeepsReservedCharactersByDefault() {
        assertEquals("http://host/a%20b?x=1&y=2",
                utl_url.escape(new Varchar2("http://host/a b?x=1&y=2")).getValue());
    }
}
