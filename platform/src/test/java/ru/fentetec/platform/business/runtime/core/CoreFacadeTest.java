package ru.fentetec.platform.business.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The stdio facade reaches the implementation that the program registers for PostgreSQL (096's
 * stdio over the file pipes), in a local session of the started container.
 */
public class CoreFacadeTest {

    private static String root;

    @BeforeClass
    public static void establish() throws Exception {
        root = Files.createTempDirectory("fio").toString();
        LocalSession.open("path.pipe.files", Files.createTempDirectory("pipes").toString(), "stdio.home_path", root);
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    @Test
    public void lineSentToAPipeComesBackFromIt() {
        Varchar2 pipe = new Varchar2("CORE_FACADE_TEST");
        stdio.put_line_pipe(new Varchar2("hello"), pipe, new Number(1000), new Number(8192), Boolean.FALSE);

        Varchar2 text = new Varchar2();
        assertEquals(0, stdio.get_line_pipe(text, pipe, new Number(1000)).getIntValue());
        assertEquals("hello", text.getValue());

        // Nothing more in the pipe: the receive times out with a non-zero status.
        Varchar2 none = new Varchar2();
        assertTrue(stdio.get_line_pipe(none, pipe, new Number(100)).getIntValue() != 0);
    }

    /**
     * A file beside the root directory, whose path only begins with the root's path, is refused.
     */
    @Test(expected = AccessDeniedException.class)
    public void fileBesideTheRootIsRefused() throws Exception {
        Packages.stdio().getFile(new Varchar2(root + "2/x"));
    }
}
