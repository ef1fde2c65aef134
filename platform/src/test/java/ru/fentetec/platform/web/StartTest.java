/*
 * Boots the war in an embedded Jetty on a free port, configured from web.xml alone, and checks
 * over HTTP and through static back-end state that its listeners have started the back end. It
 * then checks that stopping the server shuts the back end down. The LOCK_TIMEOUT row written
 * before start determines the passive session timeout asserted later. The finally block stops the
 * server and removes that row whether or not the assertions pass.
 */
package ru.fentetec.platform.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.Test;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.sla.api.stat.StatisticsFactory;
import ru.fentetec.platform.web.api.SessionTimeoutManager;

/**
 * The war's web.xml in a servlet container: its listeners start the back end, /diag and /api
 * answer, and stopping the container shuts the back end down.
 */
public class StartTest {

    @Test
    public void warStartsAnswersAndStops() throws Exception {
        LocalSession.applySchema();
        // LOCK_TIMEOUT 100, below twice MESSAGE_PERIOD (60): raised to 120, the passive timeout twice that
        sql("delete from settings where name = 'LOCK_TIMEOUT'");
        // The delete before this keeps the insert from adding a second row when an earlier run
        // left one behind.
        sql("insert into settings (name, value) values ('LOCK_TIMEOUT', '100')");
        // Port 0 lets the system choose a free port; the real one is read back from the first
        // connector once the server has started.
        Server server = new Server(0);
        WebAppContext app = new WebAppContext();
        app.setResourceBase("src/main/webapp");
        // web.xml only: no annotation scanning, no container defaults (JSP)
        app.setConfigurations(new Configuration[] {new WebXmlConfiguration()});
        app.setDefaultsDescriptor(null);
        // Classes come from the test classpath first, so the statics asserted below
        // (StatisticsFactory, GlobalSettings, CDAContainer) are the ones the listeners set up.
        app.setParentLoaderPriority(true);
        // A listener that throws makes server.start() fail, instead of the context staying
        // unavailable and the test failing later on a bad status.
        app.setThrowUnavailableOnStartupException(true);
        server.setHandler(app);
        server.start();
        try {
            String url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            assertEquals(200, ((HttpURLConnection) new URL(url + "/diag?md=1").openConnection()).getResponseCode());
            // the container listeners have run: SLA statistics, the job scheduler (job.server 0: no job machine)
            assertNotNull(StatisticsFactory.getPropReader());
            assertEquals("false", GlobalSettings.getJobSetting("job.run"));
            assertEquals(240, new SessionTimeoutManager().getPassiveSessionTimeout());
            HttpURLConnection api = (HttpURLConnection) new URL(url + "/api").openConnection();
            api.setDoOutput(true);
            api.setRequestProperty("Content-Type", "text/xml");
            try (OutputStream out = api.getOutputStream()) {
                out.write("<Request><Connect Login=\"NO_SUCH_USER\" Password=\"x\"/></Request>".getBytes(StandardCharsets.UTF_8));
            }
            // A refused login is still status 200; the refusal is carried in the protocol's Error
            // element in the body.
            assertEquals(200, api.getResponseCode());
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // body.
            String xml = new Scanner(api.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(xml, xml.contains("<Error Text="));
        } finally {
            // Stopping the server runs the listeners' contextDestroyed, which the check after the
            // try block depends on.
            server.stop();
            sql("delete from settings where name = 'LOCK_TIMEOUT'");
        }
        // contextDestroyed shut the container down
        assertThrows(AssertionError.class, CDAContainer::get);
    }

    /**
     * Each statement opens its own JDBC connection from datasource-settings.xml, so it does not
     * depend on the container being up or down.
     */
    private static void sql(String sql) throws Exception {
        Properties ds = Configurator.getPropertySettings("datasource-settings.xml");
        try (Connection cn = DriverManager.getConnection(ds.getProperty("tomcat-0.driver-url"),
                ds.getProperty("tomcat-0.user"), ds.getProperty("tomcat-0.password"))) {
            cn.createStatement().executeUpdate(sql);
        }
    }
}
