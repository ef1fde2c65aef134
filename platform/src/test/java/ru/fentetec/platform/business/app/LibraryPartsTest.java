/*
 * Calls library packages by their package-qualified names through BusinessAppsTest.call and checks
 * their results, inside the class-wide setup and per-test operation that BusinessAppsTest
 * provides. Where a package keeps private state, the tests reach it by reflection: ORSALIB's field
 * R and method SET_ARR_REPLACE, and EMAIL's getValidSenderAddr. They seed what a package reads,
 * such as an ORSA_JOBS row or DynamicPLPDiagnostic's static maps, and they stand up a loopback
 * SMTP server when a package must talk to a peer. When a call is expected to fail, refused checks
 * that the CoreRuntimeException message holds a given fragment.
 */
package ru.fentetec.platform.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static ru.fentetec.platform.business.app.BusinessAppsTest.call;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.app.runtime.EMAIL;
import ru.fentetec.platform.business.app.runtime.ENVIRONMENT;
import ru.fentetec.platform.business.app.runtime.JDBC_ADAPTER;
import ru.fentetec.platform.business.app.runtime.MQ_LIB;
import ru.fentetec.platform.business.app.runtime.ORSALIB;
import ru.fentetec.platform.business.app.system.USEDPACKAGES;
import ru.fentetec.platform.business.orm.PlpDiagInfo;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPDiagnostic;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodChecker;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.PackageUtils;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.jms.dbi.JMSApi;

/**
 * The library parts 013, 021, 023, 028, 033, 034, 036, 037, 039, 041 and 044 reached by their
 * package names through the metamodel, the way the Web API's execute finds them. None of them has
 * a view.
 */
public class LibraryPartsTest {

    /**
     * Parameter type list for the many calls that take a single Varchar2.
     */
    private static final Class<?>[] V1 = {Varchar2.class};

    @BeforeClass
    public static void establish() {
        // Reuses BusinessAppsTest's class-level setup, so these tests run in the same environment;
        // revoke below undoes it through the same class.
        BusinessAppsTest.establish();
    }

    @Before
    public void operation() {
        // A fresh BusinessAppsTest instance runs its per-test operation setup;
        // oracleQueueCallsReachTheirStoredPackages also calls this method between its two
        // refusals.
        new BusinessAppsTest().operation();
    }

    @AfterClass
    public static void revoke() {
        BusinessAppsTest.revoke();
    }

    /**
     * Passes only if the call throws a CoreRuntimeException whose message contains text; a normal
     * return hits fail with the function name, and any other exception type propagates and fails
     * the test.
     */
    private static void refused(String text, String function, Class<?>[] types, Object... args) throws Exception {
        try {
            call(function, types, args);
            fail(function);
        } catch (CoreRuntimeException e) {
            // String.valueOf turns a null message into "null", so a missing message fails the
            // contains check instead of throwing a NullPointerException.
            assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains(text));
        }
    }

    /**
     * ORSALIB reads a report by "JOB,POS" from ORSA_JOBS: its status and, in the error state, its
     * message; a report this session did not create takes no parameters.
     */
    @Test
    public void orsaReportIsReadFromItsJob() throws Exception {
        // Derives a job number from the nanosecond clock so that repeated runs insert different
        // job keys; the modulo keeps its magnitude below one billion.
        long job = System.nanoTime() % 1000000000L;
        // The row sits in error state 2 with message 'boom', inserted on the current operation's
        // connection rather than through ORSALIB, so this session did not create the report.
        try (PreparedStatement st = OperationContext.get().getCurrentConnection().prepareStatement(
                "insert into orsa_jobs (job, pos, properties, state_code, state_msg) values (?, 2, 'P', 2, 'boom')")) {
            st.setLong(1, job);
            st.executeUpdate();
        }
        // A report id is "JOB,POS", so job 123456789 gives "123456789,2", matching the inserted
        // pos 2.
        Varchar2 report = new Varchar2(job + ",2");
        assertEquals(2, ((Number) call("Z$RUNTIME_ORSALIB.GET_STATUS", V1, report)).getIntValue());
        assertEquals("boom", call("Z$RUNTIME_ORSALIB.GET_ERROR", V1, report).toString());
        // The expected message embeds the report id, so the check holds only if SET_PARAM names
        // this exact report.
        refused("Set_Param для отчета REPORT_ID = " + report, "Z$RUNTIME_ORSALIB.SET_PARAM",
                new Class<?>[] {Varchar2.class, Varchar2.class, Varchar2.class}, report, new Varchar2("A"), new Varchar2("1"));
    }

    /**
     * A REPORT_REPLACEMENTS setting ending with the comma of an unfinished pair is a format error,
     * which turns replacements off.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void orsaReplacementEndingWithCommaIsRefused() throws Exception {
        // ORSALIB is reached as the context's package instance, so the field read below belongs to
        // the same object the parser runs on.
        ORSALIB lib = Context.getPackage(ORSALIB.class);
        java.lang.reflect.Field r = ORSALIB.class.getDeclaredField("R");
        r.setAccessible(true);
        // R is the private index-by table of report entries keyed by report id.
        IndexByTable<Varchar2, ORSALIB.T_REP> reports = (IndexByTable<Varchar2, ORSALIB.T_REP>) r.get(lib);
        Varchar2 report = new Varchar2("7,1");
        // Passing true to get lets the new key "7,1" be written into. "a," is a first half
        // followed by a comma and no second half.
        reports.get(report, true).REPLACE$.assign(new Varchar2("a,"));
        java.lang.reflect.Method parse = ORSALIB.class.getDeclaredMethod("SET_ARR_REPLACE", Varchar2.class);
        parse.setAccessible(true);
        // The private parser is invoked directly on that entry. Any exception it throws would
        // arrive wrapped in an InvocationTargetException.
        parse.invoke(lib, report);
        assertTrue(reports.get(report).REPLACE$.isNull_booleanValue());
    }

    /**
     * SHOW_DIAGNOSTIC_INFO lists each compiled PL/Plus text once, by compilation time, also when it
     * is held by a cursor too; the operation SYS_DIARYS.DYN_PLP_STAT writes them in that order to
     * Z#PLP_DIAG_TEMP.
     */
    @Test
    public void plpDiagnosticListsEachTextOnceByTime() throws Exception {
        // Creates two texts one day apart and stores them in reverse time order, t1 holding the
        // later one.
        DynamicPLPDiagnostic late = new DynamicPLPDiagnostic();
        late.setPlpCode("late");
        late.setPlpCompilationDateTime("2026-01-02 10:00:00.00");
        DynamicPLPDiagnostic early = new DynamicPLPDiagnostic();
        early.setPlpCode("early");
        early.setPlpCompilationDateTime("2026-01-01 10:00:00.00");
        DynamicPLPDiagnostic.diagnosticMap.put("t1", late);
        DynamicPLPDiagnostic.diagnosticMap.put("t2", early);
        // The later text is also held by cursor -7, so there are three map entries behind two
        // distinct texts.
        DynamicPLPDiagnostic.diagnosticCursMap.put(-7, late);
        try {
            PlpDiagInfo.Row.NestedTable rows = (PlpDiagInfo.Row.NestedTable) call(
                    "Z$PLP_DIAG_INFO_PLP_DIAGNOSTIC.SHOW_DIAGNOSTIC_INFO", new Class<?>[0]);
            // Two rows, not three, proves the duplicate held through the cursor is listed once.
            assertEquals(2, rows.count().getIntValue());
            // Nested-table indexes start at 1, so row 1 must be the earliest compilation.
            assertEquals("early", rows.get(new Number(1)).C_PLP_CODE.getValue());
            assertEquals("late", rows.get(new Number(2)).C_PLP_CODE.getValue());

            // the operation that writes them down, as the Web API's execute runs it for an administrator
            User admin = new User();
            // The administrator is put in the session before the adapter is built, initialized,
            // checked for EXECUTE and executed, which is the order the Web API's path follows.
            admin.setAdministrator(true);
            SessionContext.get().setSessionAttribute(User.class.getName(), admin);
            MethodAdapter adapter = MethodFactory.createAdapter("M_SYS_DIARYS_DYN_PLP_STAT");
            adapter.init(MetamodelDataAccess.getInstance().getMethodById("M_SYS_DIARYS_DYN_PLP_STAT"), null, "SYS_DIARYS", false, true);
            MethodChecker.check(adapter, false, "EXECUTE");
            adapter.execute();
            // Reading by id gives the insertion order; exactly two rows, earliest first, must be
            // present.
            try (java.sql.ResultSet rs = OperationContext.get().getCurrentConnection().createStatement().executeQuery(
                    "select c_plp_code from \"Z#PLP_DIAG_TEMP\" order by id")) {
                assertTrue(rs.next());
                assertEquals("early", rs.getString(1));
                assertTrue(rs.next());
                assertEquals("late", rs.getString(1));
                assertFalse(rs.next());
            }
        } finally {
            // The diagnostic maps are static and shared by every test in the JVM, so clearing them
            // in finally keeps these entries from leaking even when an assertion fails.
            DynamicPLPDiagnostic.diagnosticMap.clear();
            DynamicPLPDiagnostic.diagnosticCursMap.clear();
        }
    }

    /**
     * The Kafka producer runs only with the KAFKA_ADAPTER option, which this system lacks.
     */
    @Test
    public void kafkaProducerIsRefusedWithoutItsOption() throws Exception {
        // The refusal message must name the missing option in parentheses.
        refused("(KAFKA_ADAPTER)", "Z$KAFKA_CLUSTER_LIB_ADAPTER_2.PRODUCER",
                new Class<?>[] {Varchar2.class, Varchar2.class, Varchar2.class, Number.class},
                new Varchar2("P1"), new Varchar2("1"), new Varchar2("CTRL"), new Number(1));
    }

    /**
     * EMAIL.SEND without any sender gives back the error text; with the sender and server kept by
     * SET_PARAMS it sends the mail over SMTP.
     */
    @Test
    public void emailIsSentOverSmtp() throws Exception {
        // One recipient with only an address.
        EMAIL.ADDRESS_REC to = new EMAIL.ADDRESS_REC();
        to.ADDRESS.assign("to@example.org");
        EMAIL.ADDRESS_ARRAY recipients = new EMAIL.ADDRESS_ARRAY();
        recipients.init(to);
        StringBuilder mail = new StringBuilder();
        // Port 0 takes any free port on loopback, and a backlog of 1 suffices for the single
        // connection the package opens.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // A minimal SMTP responder: a 220 greeting, then 250 for each command, 354 after DATA,
            // and 221 for QUIT. In DATA mode it collects each line into mail until a lone "." ends
            // the body and gets 250.
            Thread smtp = new Thread(() -> {
                try (Socket s = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                     PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
                    out.print("220 test\r\n");
                    out.flush();
                    boolean data = false;
                    // The for-update flushes the writer after every line read, so each reply
                    // reaches the client before it sends the next command.
                    for (String l; (l = in.readLine()) != null; out.flush()) {
                        if (data) {
                            data = !l.equals(".");
                            mail.append(data ? l + "\n" : "");
                            out.print(data ? "" : "250 ok\r\n");
                        } else {
                            data = l.startsWith("DATA");
                            out.print(data ? "354 go\r\n" : l.startsWith("QUIT") ? "221 bye\r\n" : "250 ok\r\n");
                        }
                    }
                } catch (java.io.IOException e) {
                }
            });
            smtp.start();
            EMAIL email = Context.getPackage(EMAIL.class);
            EMAIL.ADDRESS_REC from = new EMAIL.ADDRESS_REC();
            email.SET_PARAMS(new Varchar2("127.0.0.1"), new Number(server.getLocalPort()), new Varchar2(),
                    new Varchar2(), new Varchar2(), from);
            Class<?>[] send = {EMAIL.ADDRESS_ARRAY.class, EMAIL.ADDRESS_REC.class, Varchar2.class, Clob.class};
            // Called through call with the same empty sender, SEND returns the error text instead
            // of throwing.
            assertEquals("Не задан отправитель письма.", call("Z$RUNTIME_EMAIL.SEND", send, recipients,
                    from, new Varchar2("s"), new Clob("t")).toString());
            // only the values given change: the server stays
            from.ADDRESS.assign("from@example.org");
            // Host and port are passed as null values so that only the sender changes.
            email.SET_PARAMS(new Varchar2(), new Number(), new Varchar2(), new Varchar2(), new Varchar2(), from);
            // An empty sender record is passed, so the sender kept by SET_PARAMS must be used; on
            // this path the result is expected to be null.
            assertTrue(email.SEND(recipients, new EMAIL.ADDRESS_REC(), new Varchar2("Hello"), new Clob("body")).isNull_booleanValue());
            // Waits up to 5 seconds for the responder to finish, so the body in mail is complete
            // before the assertions read it.
            smtp.join(5000);
        }
        // The collected DATA lines carry the headers, so subject, recipient and sender are checked
        // there.
        assertTrue(mail.toString(), mail.toString().contains("Subject: Hello"));
        assertTrue(mail.toString(), mail.toString().contains("To: to@example.org"));
        assertTrue(mail.toString(), mail.toString().contains("From: from@example.org"));
    }

    /**
     * EMAIL drops a recipient with neither address nor name and keeps the others.
     */
    @Test
    public void emailDropsARecipientWithoutAddressAndName() throws Exception {
        EMAIL.ADDRESS_REC to = new EMAIL.ADDRESS_REC();
        to.ADDRESS.assign("to@example.org");
        EMAIL.ADDRESS_ARRAY recipients = new EMAIL.ADDRESS_ARRAY();
        // The first record has neither address nor name; the second has an address.
        recipients.init(new EMAIL.ADDRESS_REC[] {new EMAIL.ADDRESS_REC(), to});
        java.lang.reflect.Method valid = EMAIL.class.getDeclaredMethod("getValidSenderAddr", EMAIL.ADDRESS_ARRAY.class);
        valid.setAccessible(true);
        // Calls the private filter by reflection on the context's EMAIL package.
        EMAIL.ADDRESS_ARRAY sent = (EMAIL.ADDRESS_ARRAY) valid.invoke(Context.getPackage(EMAIL.class), recipients);
        // Only the record with an address survives, at index 1.
        assertEquals(1, sent.count().getIntValue());
        assertEquals("to@example.org", sent.get(new Number(1)).ADDRESS.getValue());
    }

    /**
     * AQ_LIB and MGW_LIB only forward to the stored packages Z$RUNTIME_AQ_LIB and Z$RUNTIME_MGW_LIB
     * (Oracle PL/SQL), which PostgreSQL does not have.
     */
    @Test
    public void oracleQueueCallsReachTheirStoredPackages() throws Exception {
        // Each refusal message must name the stored package the call forwards to.
        refused("Z$RUNTIME_AQ_LIB", "Z$RUNTIME_AQ_LIB.CREATE_AQ", V1, new Varchar2("Q1"));
        // A new per-test operation is set up before the second refusal, so that call does not run
        // in the operation the first failure ran in.
        operation();
        refused("Z$RUNTIME_MGW_LIB", "Z$RUNTIME_MGW_LIB.CLEANUP", new Class<?>[0]);
    }

    /**
     * AS_LOAD gives the used share of the heap; ENVIRONMENT the class's database (PostgreSQL, its
     * name and IANA charset) and the server's charset.
     */
    @Test
    public void loadAndEnvironmentAreReported() throws Exception {
        // The used share of the heap must lie in (0, 1].
        double memory = (Double) call("Z$RUNTIME_AS_LOAD.GETLOADMEMORY", new Class<?>[0]);
        assertTrue(memory > 0 && memory <= 1);
        ENVIRONMENT.CLASS_STORAGE_TYPE storage = (ENVIRONMENT.CLASS_STORAGE_TYPE) call(
                "Z$RUNTIME_ENVIRONMENT.CLASSSTORAGE", V1, new Varchar2("RUNTIME"));
        // "PG" is the database type reported for the RUNTIME class.
        assertEquals("PG", storage.DBTYPE.getValue());
        // The reported database name must equal the catalog of the operation's current connection.
        assertEquals(OperationContext.get().getCurrentConnection().getCatalog(), storage.DBNAME.getValue());
        assertEquals("UTF-8", storage.DEFCHARSET.getValue());
        // The server charset must be the JVM default charset.
        assertEquals(java.nio.charset.Charset.defaultCharset().name(),
                ((ENVIRONMENT.APPSERVER_INFO_TYPE) call("Z$RUNTIME_ENVIRONMENT.APPSERVERINFO", new Class<?>[0])).DEFCHARSET.getValue());
    }

    /**
     * JDBC_ADAPTER opens a connection of its own, gives a query's rows as JSON and a cursor's row
     * field by field; a closed connection runs nothing.
     */
    @Test
    public void jdbcAdapterQueriesItsOwnConnection() throws Exception {
        // The adapter's connection string is built from the test datasource settings.
        Properties ds = Configurator.getPropertySettings("datasource-settings.xml");
        String url = ds.getProperty("tomcat-0.driver-url");
        Varchar2 cn = (Varchar2) call("Z$RUNTIME_JDBC_ADAPTER.OPENCONNECTION", V1,
                new Varchar2(url + (url.contains("?") ? "&" : "?") + "user=" + ds.getProperty("tomcat-0.user")));
        JDBC_ADAPTER jdbc = Context.getPackage(JDBC_ADAPTER.class);
        Varchar2 sql = new Varchar2("select 1 as a, 'x' as b");
        // Rows come back as a JSON array of objects keyed by the lower-case column labels.
        assertEquals("[{\"a\":1,\"b\":\"x\"}]", jdbc.EXECQUERY(cn, sql).getValue());
        // The cursor's first row is a record of name/value fields indexed from 0, unlike the
        // 1-based collections elsewhere in this class.
        JDBC_ADAPTER.T_TBL_REC row = jdbc.GETRECORD(jdbc.OPENCURSOR(cn, sql));
        assertEquals("a", row.get(new Number(0)).NAME.getValue());
        assertEquals("x", row.get(new Number(1)).VALUE.getValue());
        jdbc.CLOSECONNECTION(cn);
        // After CLOSECONNECTION, the same handle yields a null result instead of a query result.
        assertTrue(jdbc.EXECQUERY(cn, sql).isNull_booleanValue());
    }

    /**
     * MQ_LIB puts a text message with the options of INIT_PUT (its priority inverted against 9) and
     * gets it back by correlation id on the in-process broker; a put before INIT_PUT is refused.
     */
    @Test
    public void mqLibraryPutsAndGetsAMessage() throws Exception {
        Class<?>[] put = {Varchar2.class, Varchar2.class, Varchar2.class};
        Varchar2 queue = new Varchar2("P12.MQLIB.TEST");
        Varchar2 factory = new Varchar2(JMSApi.AQ_FACTORY);
        // A PUT with no prior INIT_PUT must be refused with a message that names INIT_PUT.
        refused("INIT_PUT", "Z$RUNTIME_MQ_LIB.PUT", put, queue, factory, new Varchar2("x"));
        MQ_LIB mq = Context.getPackage(MQ_LIB.class);
        // Priority 3 and correlation id "c12" are set for the following puts.
        mq.INIT_PUT(new Varchar2("TEXT"), Boolean.TRUE, new Varchar2(), new Number(3), new Number(0), new Number(0), new Varchar2("c12"));
        // PUT returns the message id that the later GET must echo.
        Varchar2 id = (Varchar2) call("Z$RUNTIME_MQ_LIB.PUT", put, queue, factory, new Varchar2("hello"));
        // Gets and removes the next message matching correlation "c12"; GET fills text,
        // correlation and priority as out parameters.
        mq.INIT_GET(new Varchar2("TEXT"), new Varchar2(), new Varchar2("REMOVE"), new Varchar2("NEXT_MESSAGE"), Boolean.TRUE,
                new Number(2), new Varchar2(), new Varchar2("c12"));
        Varchar2 text = new Varchar2();
        Varchar2 corr = new Varchar2();
        Number priority = new Number();
        assertEquals(id.getValue(), mq.GET(queue, factory, text, corr, priority).getValue());
        assertEquals("hello", text.getValue());
        assertEquals("c12", corr.getValue());
        // The priority of 3 given to INIT_PUT comes back inverted against 9: 9 − 3 = 6.
        assertEquals(6, priority.getIntValue());
    }

    /**
     * USEDPACKAGES' check shows the build date of the application (unknown outside a jar) and no
     * expired operation.
     */
    @Test
    public void usedPackagesShowTheBuildDate() throws Exception {
        // Validation runs with a null reference for the SYSTEM class and empty strings for the
        // last two arguments.
        call("Z$SYSTEM_USEDPACKAGES.USEDPACKAGES_VALIDATE", new Class<?>[] {Ref.class, Varchar2.class, Varchar2.class, Varchar2.class},
                null, new Varchar2("SYSTEM"), new Varchar2(), new Varchar2());
        // TEXT must be exactly the build-date line ending in a newline, so any listed expired
        // operation would make it longer and fail.
        assertEquals("Дата сборки приложения: " + PackageUtils.getBuildDateStr() + "\n",
                Context.getPackage(USEDPACKAGES.class).TEXT.getValue());
    }
}
