package ru.fentetec.platform.business.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.business.runtime.method.InMemoryMetamodel;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * The stdio facade reaches the implementation that the program registers for PostgreSQL (096's
 * stdio over the file pipes), in a local session of the started container; rtl checks a state
 * change off Oracle against the metamodel of InMemoryMetamodel.
 */
public class CoreFacadeTest {

    private static String root;

    @BeforeClass
    public static void establish() throws Exception {
        root = Files.createTempDirectory("fio").toString();
        LocalSession.open("path.pipe.files", Files.createTempDirectory("pipes").toString(), "stdio.home_path", root,
                MetamodelDataAccess.class.getName(), InMemoryMetamodel.class.getName());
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

    /**
     * A state change with the access check, by a user without the rights of its method (NEW#ECHO of
     * RUN_TEST, see InMemoryMetamodel), is refused before the object is looked for.
     */
    @Test
    public void stateChangeCheckedWithoutRightsIsRefused() {
        // on an operation with a Hibernate session, as MethodGroupTest has it
        OperationContext.revoke();
        OperationContext.establish(DAOUtil.get());
        SessionContext.establishLocal();
        User user = new User();
        user.setUserName("CORE_FACADE_TEST");
        SessionContext.get().setSessionAttribute(User.class.getName(), user);
        Ref obj = new Ref(new Number(1), ArchiveCondition.ACTUAL) {
            @Override
            public Varchar2 getClassId() {return new Varchar2("RUN_TEST");}

            @Override
            public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {return null;}

            @Override
            protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() {return null;}

            @Override
            protected <T extends IBaseInstance<Number>> T get$Value() {return null;}

            @Override
            public BaseRef<Number, BigDecimal> copy() {return null;}
        };
        try {
            Context.getPackage(rtl.class).change_state(obj, new Varchar2("DONE"), new Varchar2("NEW#ECHO"), Boolean.TRUE);
            fail();
        } catch (CoreRuntimeException e) {
            assertTrue(e.toString(), e.equalsTo("Нет прав на выполнение операции RUN_TEST.NEW#ECHO"));
        }
    }
}
