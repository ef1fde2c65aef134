/*
 * Tests the pck parser and filter. ParsePckFile reads lines of the form kind, class and optional
 * element from a Windows-1251 file or a list. It builds a map keyed by upper-cased class name,
 * with each entry holding that class's indexes, constraints, attributes and views.
 * PckFilter.isNeedSystemObject then decides from that map whether system objects are built for a
 * class.
 */
package ru.fentetec.platform.dbi.deployment.without.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.ParsePckFile;
import org.apache.ddlutils.pck.PckObject;
import org.junit.Test;

/**
 * The pck that limits a deploy or removal to the classes and elements it names.
 */
public class PckTest {

    @Test
    public void linesAreGroupedByClassAndCommentsOrUnknownTypesSkipped() throws Exception {
        // The temporary file is removed when the JVM exits.
        File file = File.createTempFile("p11", ".pck");
        file.deleteOnExit();
        // The lines mix tabs and double spaces, lower-case names, a trailing ' comment and a
        // whole-line comment, which the parser must all cope with.
        Files.write(file.toPath(), Arrays.asList(
                "type client ' клиент",
                "idx\tclient  ix_client_name",
                "constr CLIENT chk_client_inn",
                "attr client c_name",
                "view account vw_acc",
                "trans account",
                "trans account to_closed",
                "meth client new_auto",
                "idx client",
                "' whole line comment"), Charset.forName("Windows-1251"));

        Map<String, PckObject> pck = new ParsePckFile(file).parsePck();

        // Keys come out in order of first appearance, CLIENT before ACCOUNT, and upper-cased.
        assertEquals(Arrays.asList("CLIENT", "ACCOUNT"), Arrays.asList(pck.keySet().toArray()));
        PckObject client = pck.get("CLIENT");
        assertEquals("IX_CLIENT_NAME", client.getIndexes().get(0).getElementName());
        // The bare "idx client" line adds no element, so client keeps a single index.
        assertEquals(1, client.getIndexes().size());
        assertEquals("CHK_CLIENT_INN", client.getConstraints().get(0).getElementName());
        assertEquals("C_NAME", client.getAttributes().get(0).getElementName());
        assertFalse(client.isNeedStateId());
        PckObject account = pck.get("ACCOUNT");
        assertEquals("VW_ACC", account.getView().get(0).getElementName());
        // account needs a state id, and it is the class with trans lines; client has none.
        assertTrue(account.isNeedStateId());
        // Freshly parsed elements start out not deployed.
        for (ElementPck element : client.getIndexes()) {
            assertFalse(element.isDeployed());
        }
    }

    @Test
    public void systemObjectsAreBuiltForAllClassesWithoutPckElseOnlyForNamedOnes() {
        // The static overload parses lines given as a list instead of a file.
        Map<String, PckObject> pck = ParsePckFile.parsePck(Collections.singletonList("TYPE CLIENT"));
        // With an empty pck, every class gets system objects.
        assertTrue(PckFilter.isNeedSystemObject(Collections.emptyMap(), "ACCOUNT"));
        assertTrue(PckFilter.isNeedSystemObject(pck, "CLIENT"));
        assertFalse(PckFilter.isNeedSystemObject(pck, "ACCOUNT"));
        // A null class name gets none once the pck names any class.
        assertFalse(PckFilter.isNeedSystemObject(pck, null));
    }
}
