/*
 * Runs the administrator's main while System.out is redirected to a UTF-8 buffer, then checks the
 * captured text. --help must list the options and must not print the missing-parameters message. A
 * command with a server and credentials but no action must print that message and must echo the
 * password as omitted.
 */
package ru.fentetec.platform.pjadmin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The command line of the distribution administrator: --help and an incomplete command return
 * before any connection is tried.
 */
public class StandaloneTest {

    /**
     * System.out is restored in finally so that an exception from main does not leave later output
     * captured. The buffer is decoded as UTF-8, the charset its PrintStream writes, so the
     * Cyrillic message matches.
     */
    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            Standalone.main(args);
        } finally {
            System.setOut(out);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void helpPrintsTheOptions() throws Exception {
        String output = run("--help");
        assertTrue(output, output.contains("--application.install"));
        assertTrue(output, output.contains("-server"));
        assertFalse(output, output.contains("Не указаны все обязательные параметры"));
    }

    @Test
    public void aMissingActionIsReported() throws Exception {
        // None of these options is an action, so the required-parameter check fails.
        String output = run("-server", "db", "-owner", "ibs", "-username", "ibs", "-pass", "secret");
        assertTrue(output, output.contains("Не указаны все обязательные параметры"));
        // the echoed arguments hide the password
        assertTrue(output, output.contains("-pass (omitted)"));
    }
}
