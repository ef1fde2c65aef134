package ru.fentetec.platform.business.runtime.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.app.run_test.LIB_JAVA;
import ru.fentetec.platform.business.app.run_test.NEW$ECHO;
import ru.fentetec.platform.business.app.run_test.NEW$REDIR;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.PackageFactory;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Test packages of class RUN_TEST (see InMemoryMetamodel) are created by the program's factory
 * (Context.getPackage, through SessionContext and PackageFactory) and run the way the RPC, the jobs
 * and the web API reach them: by class and method short name, then by procedure name.
 */
public class BusinessPackageRunTest {

    /**
     * The container with the settings of platform/src/main/resources (the local PostgreSQL) and a
     * local session on an operation of the unit "main"; no table is read.
     */
    @BeforeClass
    public static void establish() {
        // The container setting named after a service interface chooses its implementation.
        LocalSession.open(MetamodelDataAccess.class.getName(), InMemoryMetamodel.class.getName());
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    /**
     * As RPC_STATEMENT does: class by name ('#' as '$'), package from the session, the fullest
     * overload of NEW#ECHO_EXECUTE, arguments from their texts.
     */
    @Test
    public void packageFoundByNameRunsItsExecute() throws Exception {
        Class<? extends Package> cls = MethodUtils.getMethodClass("run_test", "new#echo");
        assertSame(NEW$ECHO.class, cls);
        Package pkg = Context.getPackage(cls);
        assertTrue(cls.isInstance(pkg));
        assertSame(pkg, Context.getPackage(cls));

        Method execute = MethodUtils.getMethodWithParameters(cls.getMethods(),
                MethodUtils.getMethodShortName("new#echo" + "_EXECUTE"), -1);
        assertEquals(4, execute.getParameterCount());
        IMethodAdapter adapter = MethodFactory.createAdapter(null);
        String[] texts = {"42", "RUN_TEST", "ab", "3"};
        Object[] args = new Object[texts.length];
        for (int i = 0; i < texts.length; i++) {
            args[i] = adapter.getRemoteObject(execute.getParameterTypes()[i], texts[i]);
        }
        assertEquals("42.RUN_TEST:ababab", adapter.getStringValueFromObject(execute.invoke(pkg, args)));

        // Only classes the metamodel knows are made by the factory.
        assertNull(new PackageFactory().create(UnknownPackage.class, new AtomicBoolean(true)));
    }

    /**
     * As the jobs and the web API do: an adapter of the method runs the DEFAULT validation on init,
     * takes a parameter as text and executes.
     */
    @Test
    public void adapterValidatesAndExecutesThePackage() throws Exception {
        IMethodAdapter adapter = MethodFactory.createAdapter(InMemoryMetamodel.ECHO.getId());
        adapter.setDoLock(false);
        adapter.init(InMemoryMetamodel.ECHO, "7", "RUN_TEST", true, true);
        assertTrue(adapter.isInited());
        assertEquals("defaults", adapter.getInfo());
        assertEquals("hello", adapter.getFeatureValue(adapter.getMethod().getFeature("%PARAM%.P_TEXT"), null, null).toString());

        adapter.setArgByMethodParameter(InMemoryMetamodel.ECHO.getParameterByShortName("P_COUNT"), "3");
        adapter.execute();
        assertEquals("7.RUN_TEST:hellohellohello", adapter.getResult());
    }

    /**
     * A library whose class is not named by its short name is found through the package of the
     * class; its functions are reached by the package name; an unknown method is not found.
     */
    @Test
    public void libraryFoundByShortNameAndFunctionByPackageName() throws Exception {
        assertSame(LIB_JAVA.class, MethodUtils.getMethodClass("RUN_TEST", "LIB"));
        try {
            MethodUtils.getMethodClass("RUN_TEST", "NONE");
            fail("NONE has no package");
        } catch (ClassNotFoundException expected) {
        }

        Varchar2 function = new Varchar2();
        MetaMethod lib = MethodAdapter.getMethodByFunctionName("Z$RUN_TEST_LIB.ECHO_UPPER", function);
        assertSame(InMemoryMetamodel.LIB, lib);
        assertEquals("ECHO_UPPER", function.getValue());
        Object result = MethodAdapter.invokeMethod(lib, function.getValue(), new Class<?>[] {Varchar2.class},
                new Object[] {new Varchar2("abc")});
        assertEquals("ABC", result.toString());
    }

    /**
     * A method with an extension in its own package (NEW#REDIR extended by NEW#ECHO's package): the
     * factory gives a proxy that sends the @Redirect-ed EXECUTE to the extension's EXECUTE.
     */
    @Test
    public void redirectedExecuteReachesTheExtension() {
        NEW$REDIR pkg = Context.getPackage(NEW$REDIR.class);
        assertEquals("5.RUN_TEST:xx", pkg.NEW$REDIR_EXECUTE(new Varchar2("5"), new Varchar2("RUN_TEST"), new Varchar2("x"),
                new Number(2)).toString());
    }

    /**
     * A package class the metamodel does not describe.
     */
    public static class UnknownPackage extends BusinessPackage {

        private static final long serialVersionUID = 1L;

        @Override
        public void initialize() {
        }

        @Override
        public String getClassId() {
            return "UNKNOWN";
        }

        @Override
        public String getShortName() {
            return "UNKNOWN";
        }
    }
}
