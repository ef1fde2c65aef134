/*
 * Integration tests that call business operations and runtime libraries through the platform and
 * check their results against the PostgreSQL database. Setup and teardown are handed to
 * BusinessAppsTest, so each test runs inside the operation that BusinessAppsTest opens. Three
 * helpers are shared by the tests: rpc calls an operation by class and short name, view filters a
 * view's rows, and diary reads the audit texts. The other tests call package functions through
 * BusinessAppsTest.call, addressing each one by its qualified name and its parameter types.
 */
package ru.fentetec.platform.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.fentetec.platform.business.app.BusinessAppsTest.call;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.app.runtime.CHARSET;
import ru.fentetec.platform.business.app.runtime.CONCAT_LIB;
import ru.fentetec.platform.business.app.runtime.RPC_STATEMENT;
import ru.fentetec.platform.business.app.runtime.TCP_MGR;
import ru.fentetec.platform.business.app.runtime.XML_VALIDATE;
import ru.fentetec.platform.business.app.setting.VW_CRIT_PS_SETTING;
import ru.fentetec.platform.business.app.sys_diarys_dbi.VW_CRIT_USER_SESSIONS_DBI;
import ru.fentetec.platform.business.app.system_calendar.LIB;
import ru.fentetec.platform.business.app.system_calendar.VW_CRIT_SYSTEM_CALENDAR;
import ru.fentetec.platform.business.orm.TestingInOsgi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.proxies.ProxyHandler;
import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Operations of the parts 004, 012, 014 and 045 called by class and short name (RPC_STATEMENT, the
 * way the Web API finds a method's package), the libraries of 004, 027, 030, 032, 035, 042 and 043
 * by their package names, and the views of 004, 014 and 017 on PostgreSQL.
 */
public class BusinessPartsTest {

    @BeforeClass
    public static void establish() {
        // Starts the shared environment once for the whole class, before any test or before-method
        // runs.
        BusinessAppsTest.establish();
    }

    @Before
    public void operation() {
        // A fresh BusinessAppsTest instance is used only to open the operation context that the
        // test then runs in.
        new BusinessAppsTest().operation();
    }

    @AfterClass
    public static void revoke() {
        BusinessAppsTest.revoke();
    }

    /** Runs the operation by name with its parameters (the result first, THIS, class...); the error or null. */
    private static String rpc(String cls, String method, Object... args) {
        // The package is fetched from the current Context, and INITIALIZE clears it before each
        // call. SET_METHOD and the parameters are only valid after that.
        RPC_STATEMENT rpc = Context.getPackage(RPC_STATEMENT.class);
        rpc.INITIALIZE();
        rpc.SET_METHOD(new Varchar2(cls), new Varchar2(method));
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Number) {
                // Parameter positions are 1-based: args[0] goes to position 1. Number values keep
                // their type, and every other argument is cast to String and bound as VARCHAR2.
                rpc.SET_NUMBER(new Number(i + 1), (Number) args[i]);
            } else {
                rpc.SET_VARCHAR2(new Number(i + 1), new Varchar2((String) args[i]));
            }
        }
        // INVOKE runs the operation. Any failure is read back through GET_ERROR rather than
        // thrown, which is why the helper returns the error text.
        rpc.INVOKE();
        Varchar2 error = new Varchar2();
        rpc.GET_ERROR(error);
        return error.getValue();
    }

    /** The view's rows whose column matches the value. */
    private static List<?> view(IView view, String column, Object value) {
        // The view's SQL is wrapped as a subquery so that one column can be filtered by name. The
        // column name goes into the SQL text, while the value is bound as :v.
        ru.fentetec.platform.hibernate.SQLQuery query = QueryHelper.createExtendedSQLQuery(
                "select * from (" + view.getSql() + ") v where v." + column + " = :v");
        // The view supplies its own bind values before v is set, so the query has every parameter
        // it needs.
        view.setBindings(query);
        return query.setParameter("v", value).list();
    }

    /**
     * Returns the audit texts ending with the key, oldest first by id, so tests can look at the
     * first and last entries of a run.
     */
    private static List<String> diary(String key) throws Exception {
        List<String> texts = new ArrayList<String>();
        try (PreparedStatement st = OperationContext.get().getCurrentConnection().prepareStatement(
                "select text from aud.diarys where text like ? order by id")) {
            // With only a leading wildcard the match is on the suffix: for the key "5.USERS",
            // "OP_UA_USER FINISH 5.USERS" matches.
            st.setString(1, "%" + key);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    texts.add(rs.getString(1));
                }
            }
        }
        return texts;
    }

    /**
     * On PostgreSQL no Core1 service takes the operations (ProxyHandler's Service is registered for
     * the Oracle deployment): a package made in an operation runs no Oracle SQL, and what the
     * operation saves commits.
     */
    @Test
    public void operationThatMakesAPackageCommits() throws Exception {
        // The third argument false makes the lookup return null instead of failing when no service
        // is registered, which is the state this test depends on.
        assertNull(ServiceUtils.lookup(ProxyHandler.Service.class, null, false));
        // Creates the package inside the operation before the save and commit, which must still
        // succeed.
        Context.getPackage(CONCAT_LIB.class);
        TestingInOsgi run = new TestingInOsgi();
        run.packageTests = "test.proxy";
        BusinessDAO.get().save(run);
        TransactionContext.get().commitTransaction();
    }

    /**
     * A calendar without a rule: its dates marked "+" are working days, all others not;
     * RUNTIME.CALENDAR finds the next working day within the period; has_value finds a marked date
     * by name, date and type on PostgreSQL; the view lists the calendar.
     */
    @Test
    public void calendarDatesFollowTheirExceptions() throws Exception {
        // The nanoTime remainder keeps at most eight digits, so the name is unique per run and no
        // more than twelve characters long.
        String name = "P11C" + (System.nanoTime() % 100000000L);
        LIB.CALENDARS_RECORD record = new LIB.CALENDARS_RECORD();
        record.NAME.assign(name);
        call("Z$SYSTEM_CALENDAR_LIB.CREATE_CALENDAR", new Class<?>[] {LIB.CALENDARS_RECORD.class}, record);
        Varchar2 cal = new Varchar2(name);
        Date working = new Date("2026-01-09", "YYYY-MM-DD");
        // Only January 9 is marked "+", and update_cache makes the runtime see the new mark before
        // the checks run.
        calendar_mgr.insert_value(cal, working, new Varchar2("+"));
        Context.getPackage(calendar_mgr.class).update_cache(cal);

        Class<?>[] check = {Varchar2.class, Date.class};
        assertEquals("1", call("Z$RUNTIME_CALENDAR.CHECK_DATE", check, cal, working).toString());
        // January 8 has no mark, so it is not a working day.
        assertEquals("0", call("Z$RUNTIME_CALENDAR.CHECK_DATE", check, cal, new Date("2026-01-08", "YYYY-MM-DD")).toString());
        Class<?>[] next = {Varchar2.class, Varchar2.class, Date.class, Number.class, Number.class};
        Date from = new Date("2026-01-01", "YYYY-MM-DD");
        // NEXT_DATE searches from January 1 over a 30-day window and finds January 9, the only
        // marked date.
        assertEquals(working.getValue().getTime(), ((Date) call("Z$RUNTIME_CALENDAR.NEXT_DATE", next,
                cal, new Varchar2("1"), from, new Number(1), new Number(30))).getValue().getTime());
        // not within 3 days: the end of time
        assertEquals(Context.getPackage(constant.class).date_max.getValue(), ((Date) call("Z$RUNTIME_CALENDAR.NEXT_DATE",
                next, cal, new Varchar2("1"), from, new Number(1), new Number(3))).getValue());

        calendar_mgr mgr = Context.getPackage(calendar_mgr.class);
        // has_value also matches on the mark type: the same date with "-" is not found.
        assertEquals("1", mgr.has_value(cal, working, new Varchar2("+")).getValue());
        assertEquals("0", mgr.has_value(cal, working, new Varchar2("-")).getValue());
        // The current date together with an empty type is expected to answer "1".
        assertEquals("1", mgr.has_value(cal, new Date(), new Varchar2()).getValue());
        // Column c_1 of the view holds the calendar name, and the unique name gives exactly one
        // row.
        assertEquals(1, view(new VW_CRIT_SYSTEM_CALENDAR(), "c_1", name).size());
    }

    /**
     * SETTING.NEW_AUTO and EDIT_AUTO by name keep a setting the view VW_CRIT_PS_SETTING shows.
     */
    @Test
    public void settingOperationsKeepTheSetting() throws Exception {
        String name = "P11S" + System.nanoTime();
        // Six string parameters go to positions 1 to 6. A null result means the operation reported
        // no error.
        assertEquals(null, rpc("SETTING", "NEW_AUTO", "", "", "SETTING", name, "1", "test"));
        assertEquals(null, rpc("SETTING", "EDIT_AUTO", name, "SETTING", name, "2", "changed"));
        // the settings' session commits with the operation
        TransactionContext.get().commitTransaction();
        // The id column holds the setting name. Columns 3 and 4 of the row show the values after
        // EDIT_AUTO, which replaced "1" and "test".
        Object[] row = (Object[]) view(new VW_CRIT_PS_SETTING(), "id", name).get(0);
        assertEquals("2", row[3]);
        assertEquals("changed", row[4]);
    }

    /**
     * A TESTING_IN_OSGI object saved through the business session on PostgreSQL (the read-only
     * check runs on Oracle only); TEST_RUNNER by name for it writes its start and finish under
     * "id.TESTING_IN_OSGI" (outside OSGi no test is found), USER.OP_UA_USER under "id.USERS". The
     * sessions view answers.
     */
    @Test
    public void testRunnerRunsForASavedObject() throws Exception {
        TestingInOsgi run = new TestingInOsgi();
        // The first save with threadCount 1 is committed before the update, so the update runs on
        // a stored object.
        run.threadCount = java.math.BigDecimal.ONE;
        run.packageTests = "test.core2";
        BusinessDAO.get().save(run);
        TransactionContext.get().commitTransaction();
        // an update passes the post-update processing (the class's static object, from obj_static)
        BusinessDAO.get().get(TestingInOsgi.class, run.getIdentifier()).threadCount = java.math.BigDecimal.TEN;
        TransactionContext.get().commitTransaction();
        // The identifier is wrapped as Number so that rpc binds it with SET_NUMBER, and the same
        // value makes up the diary key.
        Number id = new Number(run.getIdentifier());
        assertEquals(null, rpc("TESTING_IN_OSGI", "TEST_RUNNER", id, "TESTING_IN_OSGI"));
        List<String> log = diary(id + ".TESTING_IN_OSGI");
        assertEquals("TEST_RUNNER START " + id + ".TESTING_IN_OSGI", log.get(0));
        assertEquals("TEST_RUNNER FINISH " + id + ".TESTING_IN_OSGI", log.get(log.size() - 1));

        assertEquals(null, rpc("USER", "OP_UA_USER", id, "USER", "G"));
        // For the users key the FINISH entry is expected as the second text, at index 1.
        assertEquals("OP_UA_USER FINISH " + id + ".USERS", diary(id + ".USERS").get(1));
        // Id -1 matches no session, so this only checks that the view query runs and returns an
        // empty list.
        assertTrue(view(new VW_CRIT_USER_SESSIONS_DBI(), "id", -1).isEmpty());
    }

    /**
     * CHARSET maps Oracle names and encodes text; ZIP_LIB lists and reads archive entries;
     * CRYPTO_LIB canonicalizes XML; XML_VALIDATE checks a document against a schema.
     */
    @Test
    public void runtimeLibrariesConvertUnzipAndValidate() throws Exception {
        CHARSET charset = Context.getPackage(CHARSET.class);
        Class<?>[] map = {Varchar2.class, Number.class, Number.class};
        // Maps the Oracle notation name into the IANA notation, using the two constants of the
        // CHARSET package.
        assertEquals("WINDOWS-1251", call("Z$RUNTIME_CHARSET.MAP_CHARSET", map, new Varchar2("CL8MSWIN1251"),
                charset.CN_NOTATION_IANA, charset.CN_NOTATION_ORACLE).toString());
        // The text is encoded in the named charset and returned as a raw value, which prints as
        // uppercase hexadecimal.
        assertEquals("CFF0E8E2E5F2", call("Z$RUNTIME_CHARSET.STRING_TO_RAW", map, new Varchar2("Привет"),
                new Varchar2("CL8MSWIN1251"), charset.CN_NOTATION_ORACLE).toString());
        try {
            call("Z$RUNTIME_CHARSET.STRING_TO_RAW", map, new Varchar2("x"), new Varchar2("NONE8"), charset.CN_NOTATION_ORACLE);
            // This line is reached only if no exception is thrown, and then it fails the test. The
            // expected error must name the unknown charset.
            assertTrue("unsupported", false);
        } catch (CoreRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NONE8"));
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream in try-with-resources writes the archive's central
        // directory, so the byte array is complete only after this block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("hello".getBytes(StandardCharsets.UTF_8));
            // The second entry is left empty, and only its name is checked.
            zip.putNextEntry(new ZipEntry("d/b.txt"));
        }
        Blob zipped = new Blob();
        zipped.assign(bytes.toByteArray());
        Class<?>[] blobText = {Blob.class, Varchar2.class};
        ru.fentetec.platform.core.packages.constant.StringTable names = (ru.fentetec.platform.core.packages.constant.StringTable) call("Z$RUNTIME_ZIP_LIB.GET_FILE_LIST", blobText,
                zipped, new Varchar2("UTF-8"));
        // The file list is 1-based and in archive order, so position 2 holds the second entry,
        // "d/b.txt".
        assertEquals("d/b.txt", names.get(new Number(2)).getValue());
        Blob a = (Blob) call("Z$RUNTIME_ZIP_LIB.GET_FILE", new Class<?>[] {Blob.class, Varchar2.class}, zipped, new Varchar2("a.txt"));
        assertEquals("hello", new String(a.getValue(), StandardCharsets.UTF_8));

        Blob xml = new Blob();
        xml.assign("<r b='2'  a=\"1\"><e/></r>".getBytes(StandardCharsets.UTF_8));
        Blob c14n = (Blob) call("Z$RUNTIME_CRYPTO_LIB.CANONICALIZEXML", new Class<?>[] {Blob.class}, xml);
        // Canonical form sorts the attributes, writes them with double quotes and single spaces,
        // and expands the empty element into a start and end tag.
        assertEquals("<r a=\"1\" b=\"2\"><e></e></r>", new String(c14n.getValue(), StandardCharsets.UTF_8));
        // a document with a DOCTYPE is refused
        xml.assign("<!DOCTYPE r [<!ENTITY e \"x\">]><r>&e;</r>".getBytes(StandardCharsets.UTF_8));
        try {
            call("Z$RUNTIME_CRYPTO_LIB.CANONICALIZEXML", new Class<?>[] {Blob.class}, xml);
            // Fails the test if the DOCTYPE document is accepted. The empty catch is the expected
            // path.
            assertTrue("doctype", false);
        } catch (CoreRuntimeException e) {
        }

        XML_VALIDATE.XSD_ARR xsd = new XML_VALIDATE.XSD_ARR();
        // The schema sits at index 0 of the array and declares a single element n of type int.
        xsd.set(new Number(0), new Clob("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='n' type='xs:int'/></xs:schema>"));
        Class<?>[] validate = {XML_VALIDATE.XSD_ARR.class, Varchar2.class, Clob.class};
        assertTrue(((ru.fentetec.platform.core.runtime.type.Boolean) call("Z$RUNTIME_XML_VALIDATE.VALIDATEXMLBYSCHEMAS",
                validate, xsd, new Varchar2(), new Clob("<n>5</n>"))).booleanValue());
        // Text that is not an int fails validation, and the error text quotes the bad value.
        assertTrue(call("Z$RUNTIME_XML_VALIDATE.GETVALIDATEERROR", validate, xsd, new Varchar2(),
                new Clob("<n>five</n>")).toString().contains("five"));
    }

    /** 047's dbf: a new file, open in dbcreate's default append mode, takes its first record from put_record. */
    @Test
    public void firstRecordIsPutIntoANewDbfFile() throws Exception {
        // The directory used by stdio is created if it is missing, so dbcreate has a place for the
        // file.
        java.nio.file.Path root = java.nio.file.Files.createDirectories(
                java.nio.file.Paths.get(ru.fentetec.platform.business.runtime.Packages.stdio().getFileFullPath(null)).toAbsolutePath());
        ru.fentetec.platform.business.runtime.core.dbf dbf = ru.fentetec.platform.business.runtime.Packages.dbf();
        Number h = dbf.dbcreate(new Varchar2(root.toString()), new Varchar2("put.dbf"), new Varchar2("NAME C10"));
        try {
            dbf.put_record(h);
            // One put_record on the new file gives a record count of 1.
            assertEquals(1, dbf.lastrec(h).getIntValue());
        } finally {
            // The file is closed before it is deleted, so the next run again starts with a new
            // file.
            dbf.dbclose(h, null);
            java.nio.file.Files.delete(root.resolve("put.dbf"));
        }
    }

    /**
     * CONCAT_LIB: an empty buffer gives NULL; text that would overflow the VARCHAR2 buffer is
     * refused and the buffer keeps what it held.
     */
    @Test
    public void concatBufferRefusesTextThatWouldOverflow() throws Exception {
        CONCAT_LIB.CONCAT_BUFFER_TYPE buf = new CONCAT_LIB.CONCAT_BUFFER_TYPE();
        Class<?>[] add = {CONCAT_LIB.CONCAT_BUFFER_TYPE.class, Varchar2.class};
        // A new buffer holds nothing, so GET_VARCHAR2 returns a NULL VARCHAR2.
        assertTrue(((Varchar2) call("Z$RUNTIME_CONCAT_LIB.GET_VARCHAR2", new Class<?>[] {add[0]}, buf)).isNull_booleanValue());
        call("Z$RUNTIME_CONCAT_LIB.ADD2VARCHAR2", add, buf, new Varchar2("ab"));
        try {
            // With "ab" already in the buffer, this text would bring it to 2 + 32766 = 32768
            // characters, and the call is expected to throw.
            call("Z$RUNTIME_CONCAT_LIB.ADD2VARCHAR2", add, buf, new Varchar2(new String(new char[32766]).replace('\0', 'x')));
            org.junit.Assert.fail("overflow");
        } catch (CoreRuntimeException e) {
        }
        // Appending "c" after the refused call gives "abc", which proves the refused text left no
        // trace in the buffer.
        call("Z$RUNTIME_CONCAT_LIB.ADD2VARCHAR2", add, buf, new Varchar2("c"));
        assertEquals("abc", call("Z$RUNTIME_CONCAT_LIB.GET_VARCHAR2", new Class<?>[] {add[0]}, buf).toString());
    }

    /**
     * CONCAT_LIB joins text in its buffer; TCP_MGR writes to and reads from a socket.
     */
    @Test
    public void concatAndTcpLibraries() throws Exception {
        CONCAT_LIB.CONCAT_BUFFER_TYPE buf = new CONCAT_LIB.CONCAT_BUFFER_TYPE();
        Class<?>[] add = {CONCAT_LIB.CONCAT_BUFFER_TYPE.class, Varchar2.class};
        call("Z$RUNTIME_CONCAT_LIB.ADD2VARCHAR2", add, buf, new Varchar2("ab"));
        call("Z$RUNTIME_CONCAT_LIB.ADD2VARCHAR2", add, buf, new Varchar2("cd"));
        assertEquals("abcd", call("Z$RUNTIME_CONCAT_LIB.GET_VARCHAR2", new Class<?>[] {add[0]}, buf).toString());

        // Port 0 asks for any free port, and the server accepts a single connection on the
        // loopback address.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (java.net.Socket s = server.accept()) {
                    // The server reads one byte and sends it back plus one. An IOException only
                    // ends the thread, and the test's own assertion then reports the failure.
                    s.getOutputStream().write(s.getInputStream().read() + 1);
                } catch (java.io.IOException e) {
                }
            }).start();
            TCP_MGR.CONNECTION cn = (TCP_MGR.CONNECTION) call("Z$RUNTIME_TCP_MGR.OPEN_CONNECTION",
                    new Class<?>[] {Varchar2.class, Number.class}, new Varchar2("127.0.0.1"), new Number(server.getLocalPort()));
            // Sends the single byte 0x41. The server answers 0x41 + 1 = 0x42, which READ_RAW
            // stores into in as "42".
            call("Z$RUNTIME_TCP_MGR.WRITE_RAW", new Class<?>[] {TCP_MGR.CONNECTION.class, Raw.class}, cn, new Raw("41"));
            Raw in = new Raw();
            call("Z$RUNTIME_TCP_MGR.READ_RAW", new Class<?>[] {TCP_MGR.CONNECTION.class, Raw.class}, cn, in);
            assertEquals("42", in.toString());
        }
    }
}
