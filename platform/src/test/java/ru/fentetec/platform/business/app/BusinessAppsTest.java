package ru.fentetec.platform.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.app.job_machine.VW_CRIT_LIST_JOB_MACHINE;
import ru.fentetec.platform.business.app.runtime.ByteArrayUtilsWrapper;
import ru.fentetec.platform.business.app.runtime.LIB_JSON;
import ru.fentetec.platform.business.app.runtime.RPC_STATEMENT;
import ru.fentetec.platform.business.app.sys_diarys_dbi.VW_CRIT_DBI_STATE_HISTORY;
import ru.fentetec.platform.business.app.sys_diarys_dbi.VW_CRIT_DIARY_DEBUG_DBI;
import ru.fentetec.platform.business.app.sys_diarys_dbi.VW_CRIT_DIARY_EXEC_DBI;
import ru.fentetec.platform.business.app.system_calendar.DELETE_AUTO;
import ru.fentetec.platform.business.app.system_calendar.LIB;
import ru.fentetec.platform.business.app.system_jobs.JOB_LIB;
import ru.fentetec.platform.business.app.system_jobs.JOB_SES;
import ru.fentetec.platform.business.app.system_jobs.SET_INTERVAL;
import ru.fentetec.platform.business.orm.JobMachine;
import ru.fentetec.platform.business.orm.SystemCalendar;
import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.sysinfo;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.BusinessSessionFactoryHolder;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.calendars.dao.CalendarsSessionFactoryHolder;
import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.job.ContainerEventListenerImpl;
import ru.fentetec.platform.job.JobInfo;
import ru.fentetec.platform.job.JobScheduler;

/**
 * The generated business packages of the parts 004 (calendars), 017 and 022 (an operation called
 * by name through RPC), 025 (crypto), 030 (RAW) and 038 (JSON), reached the way the program reaches
 * them: a library function by its package name through the metamodel
 * (MethodAdapter.getMethodByFunctionName / invokeMethod), an operation by class and short name
 * through RPC_STATEMENT; the rows of the job scheduler and the job pinger (006) through the
 * business session factory and its mappings.
 */
public class BusinessAppsTest {

    /**
     * The container, the business session factory with the mappings of META-INF/mappings.lst and
     * the calendars' session factory on the unit "main".
     */
    @BeforeClass
    public static void establish() {
        LocalSession.open(MetamodelDataAccess.class.getName(), BusinessAppsMetamodel.class.getName(),
                "dao.calendars.database-unit", "main");
        OperationContext.revoke();
        TransactionContext.establish();
        try {
            new BusinessSessionFactoryHolder().buildSessionFactory();
            new CalendarsSessionFactoryHolder().buildSessionFactory();
        } finally {
            TransactionContext.revoke();
        }
    }

    /**
     * Each test on an operation of its own on the business DAO, in a local session with a system
     * user, as the job pinger and the container listeners set them up.
     */
    @Before
    public void operation() {
        OperationContext.revoke();
        OperationContext.establish(BusinessDAO.get());
        SessionContext.establishLocal();
        SessionContext.get().setSessionAttribute(User.class.getName(), new User());
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    static Object call(String function, Class<?>[] types, Object... args) throws Exception {
        Varchar2 name = new Varchar2();
        MetaMethod lib = MethodAdapter.getMethodByFunctionName(function, name);
        assertNotNull(function, lib);
        return MethodAdapter.invokeMethod(lib, name.getValue(), types, args);
    }

    /**
     * JSON documents are parsed, read, changed and written by RUNTIME.LIB_JSON: a key held with
     * JSON null exists, a missing one does not; items are counted, added, read (1-based, rounded)
     * and removed; an index out of range changes nothing.
     */
    @Test
    public void jsonLibraryReadsAndChangesDocuments() throws Exception {
        LIB_JSON.T_JSON_ELEMENT doc = (LIB_JSON.T_JSON_ELEMENT) call("Z$RUNTIME_LIB_JSON.PARSEJSON",
                new Class<?>[] {Varchar2.class}, new Varchar2("{\"a\":[1,\"x\"],\"n\":null}"));
        LIB_JSON json = Context.getPackage(LIB_JSON.class);

        LIB_JSON.T_JSON_ELEMENT a = json.GET(doc, new Varchar2("a"));
        assertEquals(2, json.GETITEMCOUNT(a).getIntValue());
        assertEquals("x", json.GETASSTRING(json.GETITEM(a, new Number("1.6"))).getValue());
        assertTrue(json.ISNULL(json.GET(doc, new Varchar2("n"))).booleanValue());
        assertTrue(json.ISNULL(json.GET(doc, new Varchar2("none"))).isNull_booleanValue());

        json.ADDITEMVALUE(a, new Boolean(true));
        assertEquals(3, json.GETITEMCOUNT(a).getIntValue());
        json.REMOVEITEM(a, new Number(7));
        json.REMOVEITEM(a, new Number(1));
        assertEquals("{\"a\":[\"x\",true],\"n\":null}", json.SERIALIZEJSON(doc).getValue());
        json.REMOVEALLITEMS(a);
        assertEquals(0, json.GETITEMCOUNT(a).getIntValue());
        // Only arrays have items.
        assertTrue(json.GETITEMCOUNT(doc).isNull_booleanValue());
    }

    /**
     * A JSON null put under a key stays there as null; an array is written as its text.
     */
    @Test
    public void jsonLibraryKeepsPutNullsAndWritesArrays() throws Exception {
        LIB_JSON json = Context.getPackage(LIB_JSON.class);
        LIB_JSON.T_JSON_ELEMENT doc = json.PARSEJSON(new Varchar2("{\"a\":[1,\"x\"],\"n\":null}"));
        json.PUT(doc, new Varchar2("m"), json.GET(doc, new Varchar2("n")));
        assertEquals("{\"a\":[1,\"x\"],\"n\":null,\"m\":null}", json.SERIALIZEJSON(doc).getValue());
        assertEquals("[1,\"x\"]", json.SERIALIZEJSON(json.GET(doc, new Varchar2("a"))).getValue());
    }

    /**
     * CRYPTO.CONST_LIB gives the algorithm names CRYPTO.FUNC_LIB takes: the digests and MACs are
     * the standard ones; an algorithm the enums do not hold is refused with the library's error.
     */
    @Test
    public void cryptoFunctionsHashAndSignWithTheCodedAlgorithms() throws Exception {
        Class<?>[] code = {Varchar2.class};
        Varchar2 sha256 = (Varchar2) call("Z$CRYPTO_CONST_LIB.GET_CODE", code, new Varchar2("H_4"));
        Varchar2 hmac = (Varchar2) call("Z$CRYPTO_CONST_LIB.GET_CODE", code, new Varchar2("M_3"));
        assertEquals("SHA256", sha256.getValue());
        assertTrue(((Varchar2) call("Z$CRYPTO_CONST_LIB.GET_CODE", code, new Varchar2("H_9"))).isNull_booleanValue());

        Raw abc = new Raw("abc".getBytes(StandardCharsets.US_ASCII));
        Raw digest = (Raw) call("Z$CRYPTO_FUNC_LIB.HASH", new Class<?>[] {Raw.class, Varchar2.class}, abc, sha256);
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", digest.toString());
        Raw md5 = (Raw) call("Z$CRYPTO_FUNC_LIB.HASH", new Class<?>[] {Raw.class, Varchar2.class}, abc,
                call("Z$CRYPTO_CONST_LIB.GET_CODE", code, new Varchar2("H_2")));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", md5.toString());

        // RFC 4231, test case 2
        Raw mac = (Raw) call("Z$CRYPTO_FUNC_LIB.MAC", new Class<?>[] {Raw.class, Varchar2.class, Raw.class},
                new Raw("what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII)), hmac,
                new Raw("Jefe".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("5BDCC146BF60754E6A042426089575C75A003F089D2739839DEC58B964EC3843", mac.toString());

        try {
            call("Z$CRYPTO_FUNC_LIB.HASH", new Class<?>[] {Raw.class, Varchar2.class}, abc, new Varchar2("SHA999"));
            fail("unknown algorithm");
        } catch (CoreRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Invalid value for enum EnumHashAlgorithm: SHA999"));
        }
    }

    /**
     * CRYPTO.FUNC_LIB encrypts and decrypts with DES in CBC mode and no IV given: the zero IV has
     * the cipher's block size.
     */
    @Test
    public void cryptoFunctionsEncryptWithDesCbcWithoutIv() throws Exception {
        Class<?>[] crypt = {Raw.class, Varchar2.class, Varchar2.class, Varchar2.class, Raw.class, Raw.class};
        Object[] des = {new Varchar2("DES"), new Varchar2("CBC"), new Varchar2("PKCS5PADDING"),
                new Raw("0123456789ABCDEF"), new Raw()};
        Raw secret = (Raw) call("Z$CRYPTO_FUNC_LIB.ENCRYPT", crypt, new Raw("616263"), des[0], des[1], des[2], des[3], des[4]);
        assertEquals("616263", call("Z$CRYPTO_FUNC_LIB.DECRYPT", crypt, secret, des[0], des[1], des[2], des[3], des[4]).toString());
    }

    /**
     * UTL_RAW.COMPARE: 0 for equal values, else the position of the first difference, the shorter
     * value padded with zero bytes.
     */
    @Test
    public void rawCompareGivesTheFirstDifferingPosition() {
        assertEquals(0, ByteArrayUtilsWrapper.utlRawCompare(new Raw("0A0B"), new Raw("0A0B")));
        assertEquals(2, ByteArrayUtilsWrapper.utlRawCompare(new Raw("0A0B"), new Raw("0A0C")));
        assertEquals(0, ByteArrayUtilsWrapper.utlRawCompare(new Raw("0A00"), new Raw("0A")));
        assertEquals(3, ByteArrayUtilsWrapper.utlRawCompare(new Raw("0A"), new Raw("0A0001")));
    }

    /**
     * RPC_STATEMENT calls an operation by class and short name with the parameters set before:
     * SYS_DIARYS_DBI.GET_JAVA_THREAD writes its start and finish to the diary under the key
     * "id.class". A library is refused with its error text.
     */
    @Test
    public void rpcStatementCallsAnOperationByName() throws Exception {
        long id = System.currentTimeMillis();
        RPC_STATEMENT rpc = Context.getPackage(RPC_STATEMENT.class);
        rpc.INITIALIZE();
        rpc.SET_METHOD(new Varchar2("SYS_DIARYS_DBI"), new Varchar2("GET_JAVA_THREAD"));
        rpc.SET_NUMBER(new Number(1), new Number(id));
        rpc.SET_VARCHAR2(new Number(2), new Varchar2("SYS_DIARYS_DBI"));
        rpc.INVOKE();
        Varchar2 error = new Varchar2();
        rpc.GET_ERROR(error);
        assertTrue(error.isNull_booleanValue());
        // The diary is written in a transaction of its own.
        Properties ds = Configurator.getPropertySettings("datasource-settings.xml");
        try (Connection cn = DriverManager.getConnection(ds.getProperty("tomcat-0.driver-url"),
                ds.getProperty("tomcat-0.user"), ds.getProperty("tomcat-0.password"));
             PreparedStatement st = cn.prepareStatement("select code, text from aud.diarys where text like ? order by id")) {
            st.setString(1, "%" + id + ".SYS_DIARYS_DBI");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("SYS_DIARYS_DBI", rs.getString(1));
                assertEquals("GET_JAVA_THREAD START " + id + ".SYS_DIARYS_DBI", rs.getString(2));
                assertTrue(rs.next());
                assertEquals("GET_JAVA_THREAD FINISH " + id + ".SYS_DIARYS_DBI", rs.getString(2));
            }
        }

        rpc.INITIALIZE();
        rpc.SET_METHOD(new Varchar2("RUNTIME"), new Varchar2("LIB_JSON"));
        try {
            rpc.INVOKE();
            fail("a library is no operation");
        } catch (CoreRuntimeException e) {
            rpc.GET_ERROR(error);
            assertTrue(error.getValue(), error.getValue().contains("LIB_JSON"));
        }
        assertFalse(error.isNull_booleanValue());
    }

    /**
     * The job pinger's rows as JobPinger reads them (checkJobMachines: by host through the
     * business session; updateJobMachineTime: by id), mapped onto the columns the view
     * VW_CRIT_LIST_JOB_MACHINE lists.
     */
    @Test
    public void jobMachineRowsAreFoundByHostAndId() throws Exception {
        String host = "p10-host-" + System.nanoTime();
        java.sql.Timestamp last = new java.sql.Timestamp(1700000000000L);
        long id;
        try (PreparedStatement st = OperationContext.get().getCurrentConnection().prepareStatement(
                "insert into \"Z#JOB_MACHINE\" (id, c_host, c_start_time, c_last_time) values (nextval('seq_id'), ?, ?, ?) returning id")) {
            st.setString(1, host);
            st.setTimestamp(2, last);
            st.setTimestamp(3, last);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                id = rs.getLong(1);
            }
        }

        @SuppressWarnings("unchecked")
        List<JobMachine> found = BusinessDAO.get()
                .createQuery("from ru.fentetec.platform.business.orm.JobMachine where host = :h")
                .setString("h", host).list();
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getId().getValue().longValue());
        assertEquals(last.getTime(), found.get(0).lastTime.getTime());
        JobMachine byId = BusinessDAO.get().get(JobMachine.class, id);
        assertEquals(host, byId.getHost().getValue());
        assertTrue(BusinessDAO.get().createQuery("from ru.fentetec.platform.business.orm.JobMachine where host = :h")
                .setString("h", host + "-other").list().isEmpty());

        VW_CRIT_LIST_JOB_MACHINE view = new VW_CRIT_LIST_JOB_MACHINE();
        ru.fentetec.platform.hibernate.SQLQuery query = QueryHelper.createExtendedSQLQuery(
                "select * from (" + view.getSql() + ") v where v.c_1 = :h");
        view.setBindings(query);
        List<?> rows = query.setString("h", host).list();
        assertEquals(1, rows.size());
        Object[] row = (Object[]) rows.get(0);
        assertEquals(id, ((java.math.BigDecimal) row[0]).longValue());
        assertEquals("JOB_MACHINE", row[1]);
    }

    /**
     * The job scheduler's container listener starts the job pinger with the container and stops it
     * at the container's shutdown, also while it waits for its next ping.
     */
    @Test
    public void jobPingerStartsWithTheContainerAndStopsAtItsShutdown() throws Exception {
        // the container's start (LocalSession) may have started a pinger already: watch the new one
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        ContainerEventListenerImpl listener = new ContainerEventListenerImpl();
        listener.onContainerInitialized(new ContainerInitializedEvent());
        Thread pinger = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && "Job Pinger".equals(t.getName()) && t.getState() == Thread.State.TIMED_WAITING) {
                    pinger = t;
                }
            }
            if (pinger != null) {
                break;
            }
        }
        assertNotNull("the pinger waits for its next ping", pinger);

        listener.onContainerShutdown(new ContainerShutdownEvent());
        pinger.join(10000);
        assertFalse(pinger.isAlive());
    }

    /**
     * The jobs as the job scheduler's scan (JobScheduler.refreshTasks) selects them: waiting (state 0, queue 3, not running),
     * of this node and server or of any, the earliest first; a text job comes as a TextJobs with its
     * PL/Plus text.
     */
    @Test
    public void schedulerSelectsTheWaitingJobsEarliestFirst() throws Exception {
        String mask = "P10-" + System.nanoTime();
        java.sql.Connection cn = OperationContext.get().getCurrentConnection();
        String insert = "insert into \"Z#SYSTEM_JOBS\" (id, class_id, c_name, c_first_time, c_execute, c_job_state, c_queue, c_node, c_srv, c_mask)"
                + " values (nextval('seq_id'), ?, ?, ?, ?, ?, 3, ?, ?, ?) returning id";
        Object[][] jobs = {
            // class, name, first time (days from now), running, state, node, server
            {"SYSTEM_JOBS", "later", 2, 0, 0, 0, 0},
            {"TEXT_JOBS", "first", 1, null, 0, null, 7},
            {"SYSTEM_JOBS", "running", 0, 1, 0, 0, 0},
            {"SYSTEM_JOBS", "stopped", 0, 0, 1, 0, 0},
            {"SYSTEM_JOBS", "other node", 0, 0, 0, 5, 0},
            {"SYSTEM_JOBS", "other server", 0, 0, 0, 0, 8},
        };
        long textJob = 0;
        for (Object[] job : jobs) {
            try (PreparedStatement st = cn.prepareStatement(insert)) {
                st.setString(1, (String) job[0]);
                st.setString(2, (String) job[1]);
                st.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis() + 86400000L * (Integer) job[2]));
                st.setObject(4, job[3], java.sql.Types.NUMERIC);
                st.setObject(5, job[4], java.sql.Types.NUMERIC);
                st.setObject(6, job[5], java.sql.Types.NUMERIC);
                st.setObject(7, job[6], java.sql.Types.NUMERIC);
                st.setString(8, mask);
                try (ResultSet rs = st.executeQuery()) {
                    rs.next();
                    if ("TEXT_JOBS".equals(job[0])) {
                        textJob = rs.getLong(1);
                    }
                }
            }
        }
        try (PreparedStatement st = cn.prepareStatement("insert into \"Z#TEXT_JOBS\" (id, c_plplus, c_status) values (?, ?, 'VALID')")) {
            st.setLong(1, textJob);
            st.setString(2, "null;");
            st.executeUpdate();
        }

        // The scan of the job scheduler of server 7.
        JobScheduler scheduler = new JobScheduler(7);
        java.lang.reflect.Method refresh = JobScheduler.class.getDeclaredMethod("refreshTasks");
        refresh.setAccessible(true);
        refresh.invoke(scheduler);
        java.lang.reflect.Field tasks = JobScheduler.class.getDeclaredField("lst");
        tasks.setAccessible(true);
        List<SystemJobs> waiting = new java.util.ArrayList<SystemJobs>();
        for (Object job : (List<?>) tasks.get(scheduler)) {
            if (mask.equals(((SystemJobs) job).mask)) {
                waiting.add((SystemJobs) job);
            }
        }
        assertEquals(2, waiting.size());
        assertTrue(waiting.get(0) instanceof TextJobs);
        assertEquals("first", waiting.get(0).getName().getValue());
        assertEquals("null;", ((TextJobs) waiting.get(0)).getPlplus().getValue());
        assertEquals("later", waiting.get(1).getName().getValue());
        assertFalse(waiting.get(1) instanceof TextJobs);
    }

    /**
     * A job that failed for the tenth time is finalised by the scheduler's scan (procCompletedJobs) as
     * failed for good (state 4): without JOBS_MAX_FAILURES (stdio answers NULL) 10 failures apply.
     */
    @Test
    public void failedJobIsFinalisedAfterTheDefaultFailures() throws Exception {
        java.sql.Connection cn = OperationContext.get().getCurrentConnection();
        long id;
        try (PreparedStatement st = cn.prepareStatement("insert into \"Z#SYSTEM_JOBS\" (id, class_id, c_name, c_start_time,"
                + " c_job_state, c_job_id, c_failures, c_info) values (nextval('seq_id'), 'SYSTEM_JOBS', 'failing', now(), 1, 5, 9, '') returning id")) {
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                id = rs.getLong(1);
            }
        }
        TransactionContext.get().commitTransaction();
        SystemJobs job = BusinessDAO.get().get(SystemJobs.class, id);
        JobInfo info = new JobInfo(new Number(id), new Date(), 2);
        info.setLastErr("failed");
        JobScheduler.finishedJobs.put(job, info);
        java.lang.reflect.Method scan = JobScheduler.class.getDeclaredMethod("procCompletedJobs");
        scan.setAccessible(true);
        scan.invoke(new JobScheduler(7));

        try (PreparedStatement st = cn.prepareStatement("select c_job_state, c_failures from \"Z#SYSTEM_JOBS\" where id = ?")) {
            st.setLong(1, id);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                assertEquals(4, rs.getInt(1));
                assertEquals(10, rs.getInt(2));
            }
        }
    }

    /**
     * A job whose finalising first met a lock (the active count was lowered then) is finalised on a
     * later scan without lowering the count of the jobs still running a second time.
     */
    @Test
    public void jobFinalisedAfterALockIsCountedOnce() throws Exception {
        java.sql.Connection cn = OperationContext.get().getCurrentConnection();
        long id;
        try (PreparedStatement st = cn.prepareStatement("insert into \"Z#SYSTEM_JOBS\" (id, class_id, c_name, c_start_time,"
                + " c_job_state, c_job_id, c_failures, c_info) values (nextval('seq_id'), 'SYSTEM_JOBS', 'locked', now(), 1, 5, 0, '') returning id")) {
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                id = rs.getLong(1);
            }
        }
        TransactionContext.get().commitTransaction();
        java.lang.reflect.Field count = JobScheduler.class.getDeclaredField("countActiveJobs");
        count.setAccessible(true);
        Object before = count.get(null);
        SystemJobs job = BusinessDAO.get().get(SystemJobs.class, id);
        try {
            // one other job still runs
            count.set(null, Integer.valueOf(1));
            JobInfo info = new JobInfo(new Number(id), new Date(), 2);
            info.setLastErr("failed");
            info.setLockException(true);
            JobScheduler.finishedJobs.put(job, info);
            java.lang.reflect.Method scan = JobScheduler.class.getDeclaredMethod("procCompletedJobs");
            scan.setAccessible(true);
            scan.invoke(new JobScheduler(7));
            assertFalse(JobScheduler.finishedJobs.containsKey(job));
            assertEquals(1, JobScheduler.getActiveJobs());
        } finally {
            JobScheduler.finishedJobs.remove(job);
            count.set(null, before);
            try (PreparedStatement st = cn.prepareStatement("delete from \"Z#SYSTEM_JOBS\" where id = ?")) {
                st.setLong(1, id);
                st.executeUpdate();
            }
            TransactionContext.get().commitTransaction();
        }
    }

    /**
     * A finished job whose interval cannot be computed is blocked (state 6) by the scan, not left
     * running (state 1).
     */
    @Test
    public void finishedJobWithABadIntervalIsBlocked() throws Exception {
        java.sql.Connection cn = OperationContext.get().getCurrentConnection();
        long id;
        try (PreparedStatement st = cn.prepareStatement("insert into \"Z#SYSTEM_JOBS\" (id, class_id, c_name, c_interval, c_start_time,"
                + " c_job_state, c_job_id, c_failures, c_success, c_info) values (nextval('seq_id'), 'SYSTEM_JOBS', 'bad interval', 'sysdate +', now(),"
                + " 1, 5, 0, 0, '') returning id")) {
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                id = rs.getLong(1);
            }
        }
        TransactionContext.get().commitTransaction();
        java.lang.reflect.Field inOracle = JobScheduler.class.getDeclaredField("executeInOracle");
        inOracle.setAccessible(true);
        Object before = inOracle.get(null);
        SystemJobs job = BusinessDAO.get().get(SystemJobs.class, id);
        try {
            inOracle.set(null, new Boolean(false));
            JobScheduler.finishedJobs.put(job, new JobInfo(new Number(id), new Date(), 3));
            java.lang.reflect.Method scan = JobScheduler.class.getDeclaredMethod("procCompletedJobs");
            scan.setAccessible(true);
            scan.invoke(new JobScheduler(7));
            try (PreparedStatement st = cn.prepareStatement("select c_job_state from \"Z#SYSTEM_JOBS\" where id = ?")) {
                st.setLong(1, id);
                try (ResultSet rs = st.executeQuery()) {
                    rs.next();
                    assertEquals(6, rs.getInt(1));
                }
            }
        } finally {
            JobScheduler.finishedJobs.remove(job);
            inOracle.set(null, before);
            try (PreparedStatement st = cn.prepareStatement("delete from \"Z#SYSTEM_JOBS\" where id = ?")) {
                st.setLong(1, id);
                st.executeUpdate();
            }
            TransactionContext.get().commitTransaction();
        }
    }

    /**
     * A waiting text job is locked for its start as processTasks locks it (checkJobAndLock, mode 1):
     * the lock reads sn of Z#SYSTEM_JOBS and of Z#TEXT_JOBS.
     */
    @Test
    public void waitingTextJobIsLockedForItsStart() throws Exception {
        java.sql.Connection cn = OperationContext.get().getCurrentConnection();
        long id;
        try (PreparedStatement st = cn.prepareStatement("insert into \"Z#SYSTEM_JOBS\" (id, sn, class_id, c_name, c_job_state)"
                + " values (nextval('seq_id'), 1, 'TEXT_JOBS', 'text', 0) returning id")) {
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                id = rs.getLong(1);
            }
        }
        try (PreparedStatement st = cn.prepareStatement("insert into \"Z#TEXT_JOBS\" (id, c_plplus, c_status) values (?, 'null;', 'VALID')")) {
            st.setLong(1, id);
            st.executeUpdate();
        }
        SystemJobs job = BusinessDAO.get().get(SystemJobs.class, id);
        assertTrue(job instanceof TextJobs);
        java.lang.reflect.Method lock = JobScheduler.class.getDeclaredMethod("checkJobAndLock", SystemJobs.class, Long.class, int.class, int.class);
        lock.setAccessible(true);
        try {
            assertEquals(true, lock.invoke(new JobScheduler(7), job, job.getSumSN$(), 0, 1));
        } finally {
            TransactionContext.get().rollbackTransaction();
        }
    }

    /**
     * JOB_LIB.CHECK_INTERVAL (SET_INTERVAL, EDIT_AUTO) on PostgreSQL puts the PL/Plus dates in place of
     * the interval's time marks, whatever their case, before the PL/Plus engine computes it; that
     * engine is not in this build, so the answer is the interval so far with the engine's error.
     */
    @Test
    public void jobIntervalHasItsTimeMarksReplaced() {
        Varchar2 answer = Context.getPackage(JOB_LIB.class).CHECK_INTERVAL(new Varchar2("[first_time] + 1/[Start_Time]"), new Date(),
                new Date(), new Date(), new Date());
        assertTrue(answer.getValue(), answer.getValue().startsWith(
                "to_date(Param(1), CONSTANT.DATE_FORMAT) + 1/to_date(Param(2), CONSTANT.DATE_FORMAT)" + rtl.lf$.getValue()));
    }

    /**
     * SET_INTERVAL reads a scheduler interval whose last key has no closing ';' (valid scheduler
     * syntax): "FREQ=DAILY; INTERVAL=2" is every second day.
     */
    @Test
    public void schedulerIntervalWithoutClosingSemicolonKeepsItsCount() throws Exception {
        Number[] units = new Number[8];
        Boolean[] days = new Boolean[7];
        Class<?>[] types = new Class<?>[16];
        Object[] args = new Object[16];
        for (int i = 0; i < 15; i++) {
            if (i < 8) {
                units[i] = new Number();
            } else {
                days[i - 8] = new Boolean();
            }
            types[i] = i < 8 ? Number.class : Boolean.class;
            args[i] = i < 8 ? units[i] : days[i - 8];
        }
        types[15] = Varchar2.class;
        args[15] = new Varchar2("FREQ=DAILY; INTERVAL=2");
        java.lang.reflect.Method parse = SET_INTERVAL.class.getDeclaredMethod("SET_PARAMS4INTERVAL_SCHEDULER", types);
        parse.setAccessible(true);
        parse.invoke(Context.getPackage(SET_INTERVAL.class), args);
        // P_SEC, P_MIN, P_HOUR, P_DAY, ...
        assertEquals(2, units[3].getIntValue());
    }

    /**
     * JOB_SES.UNLOCK_SES keeps the restricted mode NO among the system settings, where sysinfo
     * reads it (JOB_SES.SWITCH, ORSALIB).
     */
    @Test
    public void sessionUnlockKeepsTheRestrictedModeInTheSettings() throws Exception {
        Context.getPackage(JOB_SES.class).UNLOCK_SES();
        TransactionContext.get().commitTransaction();
        try (PreparedStatement st = OperationContext.get().getCurrentConnection().prepareStatement(
                "select value from settings where name = 'RESTRICTED_MODE'"); ResultSet rs = st.executeQuery()) {
            assertTrue(rs.next());
            assertEquals("NO", rs.getString(1));
        }
        assertEquals("NO", sysinfo.getvalue(new Varchar2("RESTRICTED_MODE")).getValue());
    }

    /**
     * The numbers of sc_mgr's file copies (a recorded script's files) come from the schema's
     * FILE_SEQUENCE through rtl.next_value, one after another.
     */
    @Test
    public void fileSequenceGivesTheNextNumber() {
        Number first = rtl.next_value(new Varchar2("FILE_SEQUENCE"));
        assertEquals(first.getLongValue() + 1, rtl.next_value(new Varchar2("FILE_SEQUENCE")).getLongValue());
    }

    /**
     * SYSTEM_CALENDAR.LIB keeps calendars through calendar_mgr (CalendarManager, CALENDARS and
     * CALENDAR_VALUE): a new calendar has no rule and is NOT COMPILED; a changed rule is kept; a
     * marked date becomes an exception of its calendar; a deleted calendar is gone.
     */
    @Test
    public void systemCalendarLibraryKeepsCalendarsAndTheirDates() throws Exception {
        String name = "P10C" + (System.nanoTime() % 100000000L);
        LIB.CALENDARS_RECORD record = new LIB.CALENDARS_RECORD();
        record.NAME.assign(name);
        record.DESCRIPTION.assign("working days");
        Class<?>[] rec = {LIB.CALENDARS_RECORD.class};
        call("Z$SYSTEM_CALENDAR_LIB.CREATE_CALENDAR", rec, record);
        calendar_mgr mgr = Context.getPackage(calendar_mgr.class);
        calendar_mgr.calendar_rec_t info = new calendar_mgr.calendar_rec_t();
        mgr.get_info(new Varchar2(name), info);
        assertTrue(info.RULE.isNull_booleanValue());
        assertEquals(calendar_mgr.st_not_compiled.getIntValue(), info.STATUS.getIntValue());

        record.RULE.assign("to_char(:d, 'D') < 6");
        call("Z$SYSTEM_CALENDAR_LIB.EDIT_CALENDAR", rec, record);
        mgr.update_cache(new Varchar2(name));
        mgr.get_info(new Varchar2(name), info);
        assertEquals("to_char(:d, 'D') < 6", info.RULE.getValue());
        assertFalse(info.HAS_EXCEPTIONS.booleanValue());

        Date holiday = new Date("2026-01-07", "YYYY-MM-DD");
        calendar_mgr.insert_value(new Varchar2(name), holiday, new Varchar2("-"));
        mgr.update_cache(new Varchar2(name));
        mgr.get_info(new Varchar2(name), info);
        assertTrue(info.HAS_EXCEPTIONS.booleanValue());
        assertEquals(1, info.values.size());
        assertEquals("-", info.values.get(new java.sql.Timestamp(holiday.getValue().getTime())).getValue());

        call("Z$SYSTEM_CALENDAR_LIB.DELETE_CALENDAR_BY_NAME", new Class<?>[] {Varchar2.class}, new Varchar2(name));
        mgr.update_cache(new Varchar2(name));
        try {
            mgr.get_info(new Varchar2(name), info);
            fail("deleted");
        } catch (ru.fentetec.platform.core.runtime.exception.NoDataFoundException expected) {
        }
    }

    /**
     * A record that get_info filled for a calendar with an exception date holds only the dates of
     * the next calendar get_info fills it for: none, for a calendar without exceptions.
     */
    @Test
    public void calendarInfoFilledAgainHoldsOnlyTheDatesOfTheNewCalendar() throws Exception {
        String first = "P10E" + (System.nanoTime() % 100000000L);
        String second = "P10F" + (System.nanoTime() % 100000000L);
        Class<?>[] rec = {LIB.CALENDARS_RECORD.class};
        for (String name : new String[] {first, second}) {
            LIB.CALENDARS_RECORD record = new LIB.CALENDARS_RECORD();
            record.NAME.assign(name);
            record.DESCRIPTION.assign("working days");
            call("Z$SYSTEM_CALENDAR_LIB.CREATE_CALENDAR", rec, record);
        }
        try {
            calendar_mgr.insert_value(new Varchar2(first), new Date("2026-01-07", "YYYY-MM-DD"), new Varchar2("-"));
            calendar_mgr mgr = Context.getPackage(calendar_mgr.class);
            mgr.update_cache(new Varchar2(first));
            calendar_mgr.calendar_rec_t info = new calendar_mgr.calendar_rec_t();
            mgr.get_info(new Varchar2(first), info);
            assertEquals(1, info.values.size());
            mgr.get_info(new Varchar2(second), info);
            assertTrue(info.values.isEmpty());
        } finally {
            for (String name : new String[] {first, second}) {
                call("Z$SYSTEM_CALENDAR_LIB.DELETE_CALENDAR_BY_NAME", new Class<?>[] {Varchar2.class}, new Varchar2(name));
            }
        }
    }

    /**
     * The delete operation of SYSTEM_CALENDAR removes the calendar it runs on, also after its form
     * was opened (validation DEFAULT) on another calendar.
     */
    @Test
    public void calendarDeleteOperationRemovesTheCalendarItRunsOn() throws Exception {
        String kept = "P10K" + (System.nanoTime() % 100000000L);
        String deleted = "P10D" + (System.nanoTime() % 100000000L);
        Class<?>[] rec = {LIB.CALENDARS_RECORD.class};
        for (String name : new String[] {kept, deleted}) {
            LIB.CALENDARS_RECORD record = new LIB.CALENDARS_RECORD();
            record.NAME.assign(name);
            record.DESCRIPTION.assign("working days");
            call("Z$SYSTEM_CALENDAR_LIB.CREATE_CALENDAR", rec, record);
        }
        calendar_mgr mgr = Context.getPackage(calendar_mgr.class);
        calendar_mgr.calendar_rec_t info = new calendar_mgr.calendar_rec_t();
        mgr.get_info(new Varchar2(kept), info);
        Number keptId = new Number(info.ID);
        mgr.get_info(new Varchar2(deleted), info);
        Number deletedId = new Number(info.ID);
        try {
            DELETE_AUTO op = Context.getPackage(DELETE_AUTO.class);
            op.DELETE_AUTO_VALIDATE(new SystemCalendar.Ref(keptId), null, new Varchar2("DEFAULT"), new Varchar2());
            op.DELETE_AUTO_EXECUTE(new SystemCalendar.Ref(deletedId), null);
            mgr.update_cache(new Varchar2());
            mgr.get_info(new Varchar2(kept), info);
            assertEquals(keptId.getIntValue(), info.ID.getIntValue());
            try {
                mgr.get_info(new Varchar2(deleted), info);
                fail("deleted");
            } catch (ru.fentetec.platform.core.runtime.exception.NoDataFoundException expected) {
            }
        } finally {
            mgr.update_cache(new Varchar2());
            for (String name : new String[] {kept, deleted}) {
                try {
                    call("Z$SYSTEM_CALENDAR_LIB.DELETE_CALENDAR_BY_NAME", new Class<?>[] {Varchar2.class}, new Varchar2(name));
                } catch (Exception gone) {
                }
            }
        }
    }

    /**
     * The 017 views of the state history, the debug diary and the operation runs select the rows
     * of the period that the session context holds (IBS_USER DIARY_BEGIN, DIARY_END): a state that
     * rtl.log_state writes is there with its object, class and state; the audit service keeps the
     * session of a state (aud.osh_ins).
     */
    @Test
    public void diaryViewsSelectThePeriodOfTheSessionContext() throws Exception {
        String obj = "P29-" + System.nanoTime();
        Packages.rtl().log_state(new Varchar2(obj), new Varchar2("ACTIVE"), new Varchar2("SYS_DIARYS_DBI"));
        ServiceUtils.lookup(IAuditService.class).log_state(obj + "-S", "CLOSED", new java.math.BigDecimal(77), "P29", "SYS_DIARYS_DBI");
        java.sql.Connection cn = OperationContext.get().getCurrentConnection();
        try (PreparedStatement st = cn.prepareStatement("insert into diary7 (id, time, audsid, user_id, topic, code, text) values (1, now(), 5, ?, 'D', 'DBG', 'debug')");
             PreparedStatement ex = cn.prepareStatement("insert into diary_exec (id, time, audsid, user_id, action, method_id, obj_id, class_id) values (2, now(), 5, ?, 'FINISH', 'M1', ?, 'SYS_DIARYS_DBI')")) {
            st.setString(1, obj);
            st.executeUpdate();
            ex.setString(1, obj);
            ex.setString(2, obj);
            ex.executeUpdate();
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        SessionContext.get().putContextItem("IBS_USER", "DIARY_BEGIN", format.format(new java.util.Date(now - 3600000L)));
        SessionContext.get().putContextItem("IBS_USER", "DIARY_END", format.format(new java.util.Date(now + 3600000L)));

        VW_CRIT_DBI_STATE_HISTORY states = new VW_CRIT_DBI_STATE_HISTORY();
        Object[] state = viewRow(states, "c_1", obj);
        assertEquals("ACTIVE", state[5]);
        assertEquals("SYS_DIARYS_DBI", state[6]);
        assertEquals(77, ((java.math.BigDecimal) viewRow(states, "c_1", obj + "-S")[4]).intValue());
        assertEquals("debug", viewRow(new VW_CRIT_DIARY_DEBUG_DBI(), "c_2", obj)[4]);
        VW_CRIT_DIARY_EXEC_DBI exec = new VW_CRIT_DIARY_EXEC_DBI();
        assertEquals("Выполнена", viewRow(exec, "c_8", obj)[5]);

        SessionContext.get().putContextItem("IBS_USER", "DIARY_END", format.format(new java.util.Date(now - 1800000L)));
        assertTrue(rows(exec, "c_8", obj).isEmpty());
    }

    private static Object[] viewRow(IView view, String column, String value) {
        List<?> rows = rows(view, column, value);
        assertEquals(1, rows.size());
        return (Object[]) rows.get(0);
    }

    private static List<?> rows(IView view, String column, String value) {
        ru.fentetec.platform.hibernate.SQLQuery query = QueryHelper.createExtendedSQLQuery(
                "select * from (" + view.getSql() + ") v where v." + column + " = :v");
        view.setBindings(query);
        return query.setString("v", value).list();
    }
}
