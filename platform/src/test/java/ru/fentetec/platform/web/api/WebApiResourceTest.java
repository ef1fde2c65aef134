package ru.fentetec.platform.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.app.BusinessAppsMetamodel;
import ru.fentetec.platform.business.runtime.dao.BusinessSessionFactoryHolder;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.util.Queries2DB;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.ServletMocks;
import ru.fentetec.platform.web.api.protocol.Request;
import ru.fentetec.platform.web.api.protocol.StandaloneRequest;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCommand;

/**
 * Requests of the Web API go through WebApiResource, as RESTEasy hands them in, to
 * AppServerWebAPIImpl and come back in the protocol's XML.
 */
public class WebApiResourceTest {

    private static ServletContext context;

    private static final String USER = "WEB_API_TEST";

    @BeforeClass
    public static void start() throws Exception {
        // the metamodel of the business tests, the business session factory (JOB_MACHINE's rows)
        // and a user of USERS
        LocalSession.open(MetamodelDataAccess.class.getName(), BusinessAppsMetamodel.class.getName());
        try (Connection cn = connection(); PreparedStatement st = cn
                .prepareStatement("insert into users (username, name) select ?, ? where not exists (select 1 from users where username = ?)")) {
            st.setString(1, USER);
            st.setString(2, USER);
            st.setString(3, USER);
            st.executeUpdate();
            commit(cn);
        }
        // the user may work with JOB_MACHINE and TESTING_IN_OSGI: it is its own subject, which holds the classes' rights
        try (Connection cn = connection(); PreparedStatement equal = cn.prepareStatement("insert into subj_equal (subj_id, equal_id, owner_id) "
                + "select ?, ?, ? where not exists (select 1 from subj_equal where subj_id = ? and equal_id = ?)");
                PreparedStatement rights = cn.prepareStatement("insert into class_rights (subj_id, obj_id) "
                + "select ?, ? where not exists (select 1 from class_rights where subj_id = ? and obj_id = ?)")) {
            for (int i = 1; i <= 5; i++) {
                equal.setString(i, USER);
            }
            equal.executeUpdate();
            for (String cls : new String[] {"JOB_MACHINE", "TESTING_IN_OSGI"}) {
                rights.setString(1, USER);
                rights.setString(2, cls);
                rights.setString(3, USER);
                rights.setString(4, cls);
                rights.executeUpdate();
            }
            commit(cn);
        }
        OperationContext.revoke();
        TransactionContext.establish();
        try {
            new BusinessSessionFactoryHolder().buildSessionFactory();
        } finally {
            TransactionContext.revoke();
        }
        // commands are taken without a login (the container setting SessionGuard reads)
        GlobalSettings.get().getContainerSettings().setProperty("ignore.web.api.sessionId", "true");
        Map<String, Object> attributes = new HashMap<>();
        context = ServletMocks.context(attributes);
        new WebAPIContainer().contextInitialized(new ServletContextEvent(context));
        attributes.put(SessionLockManager.CONTEXT_ATTRIBUTE, new SessionLockManager());
    }

    @AfterClass
    public static void stop() throws Exception {
        try (Connection cn = connection(); PreparedStatement st = cn.prepareStatement("delete from class_rights where subj_id = ?")) {
            st.setString(1, USER);
            st.executeUpdate();
            commit(cn);
        }
        ContainerBootstrap.shutdownContainer();
    }

    @Test
    public void connectIsAnsweredInTheProtocol() throws Exception {
        String xml = post("<Request><Connect Login=\"NO_SUCH_USER\" Password=\"x\"/></Request>", "s1");
        // the unknown user is refused: the answer is the protocol's error, not a failure of the request
        assertTrue(xml, xml.contains("<Response"));
        assertTrue(xml, xml.contains("<Error Text="));
    }

    @Test
    public void viewCommandReachesTheMetamodel() throws Exception {
        String xml = post("<Request><ViewShortInfoGet ViewID=\"NO_SUCH_VIEW\"/></Request>", "s2");
        assertTrue(xml, xml.contains("<Response><NotFound/></Response>"));
    }

    @Test
    public void childrenOfAnUnknownClassAreNotFound() throws Exception {
        String xml = post("<Request><ClassChildrenGet ClassID=\"NO_SUCH_CLASS\"/></Request>", "s4");
        assertTrue(xml, xml.contains("<Response><NotFound/></Response>"));
    }

    @Test
    public void protocolInfoAnswersTheVersion() throws Exception {
        String xml = post("<Request><ProtocolInfoGet/></Request>", "s3");
        assertTrue(xml, xml.contains("<ProtocolInfo Version=\"" + WebAPISettings.getProtocolVersion() + "\""));
    }

    /**
     * An object of the business model is named by its default attribute and locked for the
     * session that asks first; another session is told who holds it, and is granted the lock once
     * the first has cleared all its locks.
     */
    @Test
    public void objectIsNamedLockedAndUnlockedInUserSessions() throws Exception {
        HttpSession first = login("u1");
        HttpSession second = login("u2");
        String host = "web-api-host-" + System.nanoTime();
        long machine = insert("Z#JOB_MACHINE", "c_host", host);

        String xml = post("<Request><ObjectDefaultRequisiteValueGet ObjectID=\"" + machine + "\" ClassID=\"JOB_MACHINE\"/></Request>", first);
        assertTrue(xml, xml.contains("Value=\"" + host + "\""));

        String lock = "<Request><ObjectsLock><Object ObjectID=\"" + machine + "\" ClassID=\"JOB_MACHINE\"/></ObjectsLock></Request>";
        xml = post(lock, first);
        assertTrue(xml, xml.contains("<Lock") && !xml.contains("FailureMessage") && !xml.contains("<Error"));
        xml = post(lock, second);
        assertTrue(xml, xml.contains("FailureMessage=\""));

        String unlock = "<Request><ObjectsUnlock ClearAllLocks=\"true\"/></Request>";
        xml = post(unlock, first);
        assertTrue(xml, !xml.contains("<Error"));
        xml = post(lock, second);
        assertTrue(xml, xml.contains("<Lock") && !xml.contains("FailureMessage") && !xml.contains("<Error"));
        xml = post(unlock, second);
        assertTrue(xml, !xml.contains("<Error"));
        delete("Z#JOB_MACHINE", machine);
    }

    /**
     * A session that holds a form lock and ends with Disconnect leaves no lock of its id, and
     * another session is then granted the object.
     */
    @Test
    public void disconnectClearsTheSessionsLocks() throws Exception {
        HttpSession first = asInAContainer(login("dc1"));
        HttpSession second = login("dc2");
        long machine = insert("Z#JOB_MACHINE", "c_host", "web-api-disconnect-" + System.nanoTime());
        String lock = "<Request><ObjectsLock><Object ObjectID=\"" + machine + "\" ClassID=\"JOB_MACHINE\"/></ObjectsLock></Request>";
        try {
            String xml = post(lock, first);
            assertTrue(xml, xml.contains("<Lock") && !xml.contains("FailureMessage") && !xml.contains("<Error"));
            long sessionId = number("select user_id from frm_locks where obj_id = ?", String.valueOf(machine));
            xml = post("<Request><Disconnect/></Request>", first);
            assertTrue(xml, xml.contains("<Done"));
            assertEquals(0, number("select count(*) from frm_locks where user_id = ?", sessionId)
                    + number("select count(*) from rtl_locks where user_id = ?", sessionId));
            xml = post(lock, second);
            assertTrue(xml, xml.contains("<Lock") && !xml.contains("FailureMessage") && !xml.contains("<Error"));
            post("<Request><ObjectsUnlock ClearAllLocks=\"true\"/></Request>", second);
        } finally {
            delete("Z#JOB_MACHINE", machine);
        }
    }

    /**
     * The session as a servlet container keeps it: invalidating it (Disconnect) tells the Web
     * API's session listener, which leaves no operation context on the thread.
     */
    private static HttpSession asInAContainer(HttpSession session) {
        HttpSession[] kept = new HttpSession[1];
        kept[0] = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] {HttpSession.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("invalidate")) {
                        new WebAPISessionListener().sessionDestroyed(new HttpSessionEvent(kept[0]));
                        return null;
                    }
                    return method.invoke(session, args);
                });
        return kept[0];
    }

    /** The number in the one row of sql with its parameter. */
    private static long number(String sql, Object parameter) throws Exception {
        try (Connection cn = connection(); PreparedStatement st = cn.prepareStatement(sql)) {
            st.setObject(1, parameter);
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(sql, rs.next());
                return rs.getLong(1);
            }
        }
    }

    /**
     * A view's query is audited through the registered IQueries2DBService: a diary entry P of the
     * view (text VIEW) and the session's user, whose parameters are the query, the view's class and
     * the bindings.
     */
    @Test
    public void viewQueryIsWrittenToTheDiary() throws Exception {
        HttpSession session = login("u3");
        String sql = "select a1.id from vw_test a1 where a1.c = :P" + System.nanoTime();
        ViewSqlBindings bindings = new ViewSqlBindings();
        bindings.getBindings().put("P", "value");
        OperationContext.establish(DAOUtil.get());
        SessionContext.establish(new HttpSessionBackend(session), session.getId());
        try {
            Queries2DB.logView(OperationContext.get().getCurrentConnection(), "VW_TEST", sql, "JOB_MACHINE", bindings,
                    null, false, false, "", "");
        } finally {
            OperationContext.revoke();
        }
        try (Connection cn = connection(); PreparedStatement st = cn.prepareStatement(
                "select d.topic || ' ' || d.code || ' ' || d.text || ' ' || string_agg(p.qual || '=' || p.text, ' ' order by p.qual), d.user_id"
                        + " from aud.diarys d join aud.diary_params p on p.diary_id = d.id"
                        + " where d.id = (select diary_id from aud.diary_params where qual = '%QUERY%' and text = ?)"
                        + " group by d.topic, d.code, d.text, d.user_id")) {
            st.setString(1, sql);
            try (ResultSet rs = st.executeQuery()) {
                assertTrue("no diary entry", rs.next());
                assertEquals("P VW_TEST VIEW %CLASS_ID%=JOB_MACHINE %QUERY%=" + sql + " P=value", rs.getString(1));
                assertTrue(rs.getString(2), rs.getString(2).startsWith(USER + "."));
            }
        }
    }

    /**
     * A filter bind whose Quals name no filter method (no view) is not composed into an empty
     * filter: the query fails instead of counting all the view's rows.
     */
    @Test
    public void filterBindThatCannotBeComposedFailsTheQuery() throws Exception {
        HttpSession session = login("fb1");
        OperationContext.establish(DAOUtil.get());
        SessionContext.establish(new HttpSessionBackend(session), session.getId());
        try {
            for (String filter : new String[] {"DynamicFilterBind Quals=\"JOB_MACHINE.NO_SUCH_FILTER\"",
                    "AdditionalFilterBind Quals=\"JOB_MACHINE.NO_SUCH_FILTER\"", "ArbitraryFilterBind Quals=\"NO_SUCH_VIEW.C_1\""}) {
                ViewDataCountCommand count = (ViewDataCountCommand) JAXBContext.newInstance(ViewDataCountCommand.class).createUnmarshaller()
                        .unmarshal(new StringReader("<ViewDataCountGet ViewShortName=\"VW_CRIT_LIST_JOB_MACHINE\"><" + filter + "/></ViewDataCountGet>"));
                try {
                    fail(filter + " gave " + count.getFilterSQL(new ViewSqlBindings(), null, new ArrayList<>()));
                } catch (IllegalStateException expected) {
                }
            }
        } finally {
            OperationContext.revoke();
        }
    }

    /**
     * A simple filter names a column of the view and one of the filter operators: such a filter
     * gives its condition, one on a column the view has not fails the query.
     */
    @Test
    public void simpleFilterOnAColumnNotInTheViewFailsTheQuery() throws Exception {
        ViewDataColumnsDescription columns = new ViewDataColumnsDescription();
        columns.addColumn("ID");
        columns.addColumn("C_1");
        String filter = "<ViewDataCountGet ViewShortName=\"VW_CRIT_LIST_JOB_MACHINE\"><UserFilter><AND>"
                + "<SimpleFilter ColumnName=\"%s\" Operator=\"%s\" Value=\"1\"/></AND></UserFilter></ViewDataCountGet>";
        ViewDataCountCommand count = (ViewDataCountCommand) JAXBContext.newInstance(ViewDataCountCommand.class).createUnmarshaller()
                .unmarshal(new StringReader(String.format(filter, "C_1", "like")));
        String sql = count.getFilterSQL(new ViewSqlBindings(), columns, new ArrayList<>());
        assertTrue(sql, sql.contains("(C_1 like :sql$parameter1)"));
        for (String[] columnAndOperator : new String[][] {{"C_2", "="}, {"C_1", "BETWEEN"}}) {
            count = (ViewDataCountCommand) JAXBContext.newInstance(ViewDataCountCommand.class).createUnmarshaller()
                    .unmarshal(new StringReader(String.format(filter, (Object[]) columnAndOperator)));
            try {
                fail(count.getFilterSQL(new ViewSqlBindings(), columns, new ArrayList<>()));
            } catch (IllegalStateException expected) {
            }
        }
    }

    /**
     * On an object whose ORM class has no getJavaName of its own (TESTING_IN_OSGI) the attribute is
     * found by its camel-case name: OLESave keeps the data under a new long data id that the
     * attribute takes (set on the object), the object is named by it; OLEDelete removes the data
     * and clears the attribute.
     */
    @Test
    public void oleDataIsSavedAndDeletedThroughTheObjectsAttribute() throws Exception {
        HttpSession session = login("ole1");
        long runner = insert("Z#TESTING_IN_OSGI", "c_package_tests", null);
        String object = "ObjectID=\"" + runner + "\" ClassID=\"TESTING_IN_OSGI\" Qualificator=\"PACKAGE_TESTS\"";
        String xml = post("<Request><OLESave " + object + " DoCommit=\"true\" Data=\"" + Base64.getEncoder().encodeToString("ole".getBytes())
                + "\"/></Request>", session);
        assertTrue(xml, xml.contains("LongDataID=\""));
        String id = xml.replaceAll("(?s).*LongDataID=\"([^\"]*)\".*", "$1");
        assertEquals(id, packageTests(runner));
        xml = post("<Request><ObjectDefaultRequisiteValueGet ObjectID=\"" + runner + "\" ClassID=\"TESTING_IN_OSGI\"/></Request>", session);
        assertTrue(xml, xml.contains("Value=\"" + id + "\""));

        xml = post("<Request><OLEDelete " + object + "/></Request>", session);
        assertTrue(xml, !xml.contains("<Error"));
        assertEquals(null, packageTests(runner));
        delete("Z#TESTING_IN_OSGI", runner);
    }

    /**
     * DebugText answers the debug text of the session it runs in, also for a command taken without
     * its session id.
     */
    @Test
    public void debugTextIsAnsweredInAUserSession() throws Exception {
        String xml = post("<Request><DebugText/></Request>", login("dt1"));
        assertTrue(xml, xml.contains("<DebugText Value="));
    }

    /**
     * SystemMACAddressCheck answers 1 for the user to whom address_rights grants the address, and 0
     * for another user, a subject of its own.
     */
    @Test
    public void macAddressCheckAnswersTheAddressRights() throws Exception {
        String address = "00-00-5E-" + System.nanoTime();
        String other = USER + "_OTHER";
        update("insert into address_rights (subj_id, obj_id) values (?, ?)", USER, address);
        update("insert into subj_equal (subj_id, equal_id, owner_id) values (?, ?, ?)", other, other, other);
        try {
            String check = "<Request><SystemMACAddressCheck MACAddress=\"" + address + "\" User=\"%s\"/></Request>";
            String xml = post(String.format(check, USER), login("mac1"));
            assertTrue(xml, xml.contains("<CheckResult Value=\"1\"/>"));
            xml = post(String.format(check, other), login("mac2"));
            assertTrue(xml, xml.contains("<CheckResult Value=\"0\"/>"));
        } finally {
            update("delete from address_rights where obj_id = ?", address);
            update("delete from subj_equal where subj_id = ?", other);
        }
    }

    private static void update(String sql, String... values) throws Exception {
        try (Connection cn = connection(); PreparedStatement st = cn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setString(i + 1, values[i]);
            }
            st.executeUpdate();
            commit(cn);
        }
    }

    /**
     * A session of the Web API whose user has passed the login (LocalSession.login).
     */
    private static HttpSession login(String httpSessionId) throws Exception {
        HttpSession session = ServletMocks.session(httpSessionId, context);
        OperationContext.establish(DAOUtil.get());
        SessionContext.establish(new HttpSessionBackend(session), session.getId());
        try {
            LocalSession.login(USER);
        } finally {
            OperationContext.revoke();
        }
        return session;
    }

    private static Connection connection() throws Exception {
        return CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
    }

    // a JOB_MACHINE row has no times, which the job pingers of other runs on this database cannot read
    private static void delete(String table, long id) throws Exception {
        try (Connection cn = connection(); PreparedStatement st = cn.prepareStatement("delete from \"" + table + "\" where id = ?")) {
            st.setLong(1, id);
            st.executeUpdate();
            commit(cn);
        }
    }

    private static long insert(String table, String column, String value) throws Exception {
        try (Connection cn = connection(); PreparedStatement st = cn.prepareStatement(
                "insert into \"" + table + "\" (id, " + column + ") values (nextval('seq_id'), ?) returning id")) {
            st.setString(1, value);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                long id = rs.getLong(1);
                commit(cn);
                return id;
            }
        }
    }

    private static String packageTests(long runner) throws Exception {
        try (Connection cn = connection(); PreparedStatement st = cn.prepareStatement("select c_package_tests from \"Z#TESTING_IN_OSGI\" where id = ?")) {
            st.setLong(1, runner);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    private static void commit(Connection cn) throws Exception {
        if (!cn.getAutoCommit()) {
            cn.commit();
        }
    }

    private static String post(String body, String httpSessionId) throws Exception {
        return post(body, ServletMocks.session(httpSessionId, context));
    }

    private static String post(String body, HttpSession session) throws Exception {
        Request request = (Request) JAXBContext.newInstance(Request.class).createUnmarshaller()
                .unmarshal(new StringReader(body));
        assertTrue(request instanceof StandaloneRequest);
        HttpServletRequest servletRequest = ServletMocks.request(session, "POST",
                "/api", Collections.emptyMap(), null);
        Response response = new WebApiResource().doPost(request, servletRequest, context);
        assertEquals(200, response.getStatus());
        StringWriter out = new StringWriter();
        Marshaller marshaller = JAXBContext.newInstance(StandaloneResponse.class).createMarshaller();
        marshaller.marshal(response.getEntity(), out);
        return out.toString();
    }
}
