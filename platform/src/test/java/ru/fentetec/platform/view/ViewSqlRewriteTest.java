/*
 * Tests three SQL rewrites used by views. CollectorNestedViewsAsSubselect swaps whole view names
 * for their query in parentheses. BeforeJumpParametersCorrector and BeforeJumpFactory cut the SQL
 * at a BeforeJump marker and remove the binds used after it. ViewQueryBinds keeps typed named
 * parameters, where a later set replaces an earlier one.
 */
package ru.fentetec.platform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.fentetec.platform.hibernate.StandardBasicTypes;
import ru.fentetec.platform.view.jump.BeforeJumpFactory;
import ru.fentetec.platform.view.jump.BeforeJumpParametersCorrector;
import ru.fentetec.platform.view.nested.CollectorNestedViewsAsSubselect;
import ru.fentetec.platform.view.nested.ViewQueryBinds;
import ru.fentetec.platform.view.nested.WithMetaInfo;

public class ViewSqlRewriteTest {

    /**
     * A non-recursive view with an empty column list, which is all the collector needs from its
     * metadata.
     */
    private static WithMetaInfo view(String name, String query) {
        return WithMetaInfo.builder().name(name).isRecursive(false).columns("").query(query).build();
    }

    @Test
    public void subselectReplacesOnlyWholeViewNames() {
        Map<String, WithMetaInfo> views = new HashMap<>();
        views.put("VW_STATES", view("VW_STATES", "SELECT s.id FROM STATES s"));
        // The key includes the double quotes, so it stands for the quoted identifier only.
        views.put("\"Z#USERS\"", view("\"Z#USERS\"", "SELECT u.username as ID FROM users u"));
        CollectorNestedViewsAsSubselect collector = new CollectorNestedViewsAsSubselect();

        // Any case, the SQL's own alias stays; literals and names glued to other text are kept.
        assertEquals("select a1.ID from (SELECT s.id FROM STATES s) a1 where a1.x = 'vw_states' and vw_states.id = 1",
                collector.collect("select a1.ID from vw_states a1 where a1.x = 'vw_states' and vw_states.id = 1", views));
        // A quoted key matches only the quoted identifier.
        assertEquals("from (SELECT u.username as ID FROM users u) u, Z#USERS",
                collector.collect("from \"Z#USERS\" u, Z#USERS", views));
        // With no views, collect must give back the same String instance, as assertSame checks,
        // not an equal copy.
        String untouched = "select 1 from dual";
        assertSame(untouched, collector.collect(untouched, new HashMap<>()));
    }

    @Test
    public void beforeJumpDropsTheBindsItsCallUses() {
        ViewSqlBindings bindings = new ViewSqlBindings();
        bindings.getBindings().put("FK$1", "a");
        bindings.getBindings().put("FK$2", "b");
        bindings.getBindings().put("text", "c");
        // :FK$1 appears only after the BeforeJump marker and :FK$2 only before it; the "text"
        // binding matches the word after the "::" cast.
        String sql = "SELECT s.code FROM t s WHERE s.p = :FK$2 BeforeJump(s.code::text, :FK$1, 'X') WHERE s.r = :FK$1";

        // Everything from the marker on is cut, including the trailing WHERE, along with the space
        // before the marker.
        assertEquals("SELECT s.code FROM t s WHERE s.p = :FK$2",
                new BeforeJumpParametersCorrector().correction(sql, bindings));
        // Only binds after the marker go; a PostgreSQL cast ("::text") is no bind.
        assertEquals(2, bindings.getBindings().size());
        // FK$2 is used before the marker, so it survives.
        assertEquals("b", bindings.getBindings().get("FK$2"));
        assertEquals("c", bindings.getBindings().get("text"));
    }

    @Test
    public void beforeJumpInLowercaseDropsTheBindsItsCallUses() {
        ViewSqlBindings bindings = new ViewSqlBindings();
        bindings.getBindings().put("FK$1", "a");
        bindings.getBindings().put("FK$2", "b");
        String sql = "SELECT s.code FROM t s WHERE s.p = :FK$2 beforeJump(s.code::text, :FK$1, 'X') WHERE s.r = :FK$1";

        // The factory recognizes the marker in lowercase too.
        assertTrue(BeforeJumpFactory.get().hasBeforeJump(sql));
        assertEquals("SELECT s.code FROM t s WHERE s.p = :FK$2",
                BeforeJumpFactory.get().removeParameters(sql, bindings));
        // Only FK$1, used after the marker, is removed.
        assertEquals(1, bindings.getBindings().size());
        assertEquals("b", bindings.getBindings().get("FK$2"));
    }

    @Test
    public void viewQueryBindsKeepsTypedNamedBinds() {
        ViewQueryBinds binds = new ViewQueryBinds();
        binds.setString("p1", "x");
        binds.setLong("p2", 5L);
        // Setting p1 again replaces "x" with "y", so only two names remain.
        binds.setString("p1", "y");

        assertEquals(2, binds.getNamedParameters().size());
        assertEquals("y", binds.getNamedParameters().get("p1").getValue());
        assertEquals(StandardBasicTypes.STRING, binds.getNamedParameters().get("p1").getType());
        assertEquals(StandardBasicTypes.LONG, binds.getNamedParameters().get("p2").getType());
        try {
            // A plain Object has no known type, so setParameter rejects it with
            // UnsupportedOperationException.
            binds.setParameter("p3", new Object());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
