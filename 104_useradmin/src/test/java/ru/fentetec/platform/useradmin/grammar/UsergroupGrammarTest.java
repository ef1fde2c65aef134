/*
 * These tests feed a fixed group text through Grammar.parse with a fresh ModelUsergroupListener
 * and then read the built group from that listener, so parse must run before getMetaUsergroup. The
 * group's collections carry no fixed order, so the assertions pick elements by filtering, sorting
 * or taking the single element rather than by index. The failing case relies on parse throwing
 * ParserError whose message starts with the position of the first syntax error.
 */
package ru.fentetec.platform.useradmin.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import ru.fentetec.platform.core.model.MetaMethodRights;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaUsergroup;

/**
 * The "Usergroup" text format as useradmin imports it: a group text walked into the listener's
 * MetaUsergroup, and a malformed text reported as ParserError.
 */
public class UsergroupGrammarTest {

    /**
     * One line per kind of right the format supports, between a header line with the group id and
     * quoted name and a trailing UGRPS line; the blank lines must also be accepted.
     */
    private static final String GROUP = "UGRP OPERS 'Операторы'\n"
            + "\n"
            + "TYPE CLIENT\n"
            + "TYPE ACCOUNT.inMenu=false\n"
            + "METH CLIENT.NEW_AUTO\n"
            + "METH CLIENT.TYPE\n"
            + "CRIT CLIENT.VW_CRIT_CLIENT\n"
            + "CRIT CLIENT.NOT_A_VIEW\n"
            + "TRANS CLIENT.OPEN\n"
            + "REF ACCOUNT->CLIENT = 123\n"
            + "RULE REJECT CLIENT.STATE = 'X' AND CLIENT.KIND = 'Y'\n"
            + "OBJ CLIENT = 42\n"
            + "OBJ REJECT CLIENT = 43\n"
            + "\n"
            + "UGRPS ADMINS\n";

    @Test
    public void groupTextGivesTheGroupWithItsRights() throws Exception {
        // The listener collects the model while the grammar walks the text; it is read only after
        // parse returns.
        ModelUsergroupListener listener = new ModelUsergroupListener();
        new Grammar().parse(GROUP, listener);
        MetaUsergroup group = listener.getMetaUsergroup();

        assertEquals("OPERS", group.getGroupId());
        assertEquals("Операторы", group.getName());
        // Two TYPE lines give two classes; the ".inMenu=false" suffix does not add a third.
        assertEquals(2, group.getClasses().size());
        // ACCOUNT is marked with inMenu=false, which is expected to come out as notInMenu "1".
        assertEquals("1", group.getClasses().stream().filter(c -> "ACCOUNT".equals(c.getObjId()))
                .findFirst().get().getNotInMenu());
        // a keyword (TYPE) is a method name where the parser expects a name
        assertEquals(List.of("NEW_AUTO", "TYPE"), group.getMethods().stream()
                .map(MetaMethodRights::getMethod).map(m -> m.getShortName()).sorted().collect(Collectors.toList()));
        // only VW_ criteria are rights
        assertEquals(1, group.getCriterias().size());
        // The single TRANS line gives the single transition right.
        assertEquals(1, group.getTrans().size());
        // In "REF ACCOUNT->CLIENT = 123" the number becomes the object id and the class after the
        // arrow the reference class.
        assertEquals("123", group.getObjectRightExs().iterator().next().getObjId());
        assertEquals("CLIENT", group.getObjectRightExs().iterator().next().getReferenceClassId());

        // Sorting by attribute id puts KIND before STATE, so index 0 is the "CLIENT.KIND = 'Y'"
        // condition.
        List<MetaObjectRule> rules = group.getObjectRules().stream()
                .sorted(Comparator.comparing(MetaObjectRule::getAttributeId)).collect(Collectors.toList());
        // The AND splits one RULE line into two rules.
        assertEquals(2, rules.size());
        assertEquals("KIND", rules.get(0).getAttributeId());
        assertEquals("Y", rules.get(0).getAttributeValue());
        // A REJECT rule is expected to carry the access group "-".
        assertEquals("-", rules.get(0).getAccessGroup());
        // Both conditions of one RULE line share one attribute level.
        assertEquals(rules.get(0).getAttributeLevel(), rules.get(1).getAttributeLevel());

        // "OBJ REJECT CLIENT = 43" must give a rejected right for object 43.
        assertTrue(group.getObjectRights().stream().anyMatch(r -> "43".equals(r.getObjId()) && r.isRejected()));
        // "OBJ CLIENT = 42" without REJECT must give no rejected right for object 42.
        assertTrue(group.getObjectRights().stream().filter(r -> "42".equals(r.getObjId()))
                .noneMatch(MetaObjectRight::isRejected));
        // The UGRPS line becomes a subgroup whose equal id is the named group.
        assertEquals("ADMINS", group.getSubgroups().iterator().next().getEqualId());
    }

    @Test
    public void malformedTextIsReported() throws Exception {
        try {
            new Grammar().parse("UGRP OPERS 'Операторы'\nMETH CLIENT.\n", new ModelUsergroupListener());
            // fail throws AssertionError, which the ParserError catch does not take, so a text
            // that parses fails the test.
            fail("a method without its name must not parse");
        } catch (ParserError e) {
            // Passing the message as the assertion text shows the actual position when the prefix
            // differs.
            assertTrue(e.getMessage(), e.getMessage().startsWith("line 3:0"));
        }
    }
}
