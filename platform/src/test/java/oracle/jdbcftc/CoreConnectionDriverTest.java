package oracle.jdbcftc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

import ru.fentetec.platform.configuration.Configurator;

/**
 * The driver of the Core1 pools: URLs core:&lt;alias&gt;:&lt;target URL&gt;.
 */
public class CoreConnectionDriverTest {

    private static final String ORACLE_URL = "jdbc:oracle:thin:@//db-host:1521/CORE";

    @Test
    public void acceptsItsUrlFormAndRegistersItself() throws Exception {
        Class.forName(CoreConnectionDriver.class.getName());
        CoreConnectionDriver driver = (CoreConnectionDriver) DriverManager.getDriver("core:srv:" + ORACLE_URL);

        assertTrue(driver.acceptsURL("core:srv:" + ORACLE_URL));
    }

    @Test
    public void refusesAnotherUrl() throws SQLException {
        CoreConnectionDriver driver = new CoreConnectionDriver();
        Properties info = new Properties();

        assertFalse(driver.acceptsURL("jdbc:postgresql://127.0.0.1:5432/test"));
        assertNull(driver.connect("jdbc:postgresql://127.0.0.1:5432/test", info));
        // a core URL without the target part is left to the other drivers as well
        assertNull(driver.connect("core:srv", info));
        assertTrue(info.isEmpty());
    }

    /**
     * A target that gives no Oracle connection fails the set-up after the connection is open: the
     * connection is closed, no database session stays behind.
     */
    @Test
    public void closesTheConnectionWhoseSetUpFails() throws Exception {
        Properties ds = Configurator.getPropertySettings("datasource-settings.xml");
        String url = ds.getProperty("tomcat-0.driver-url");
        String marker = "core-driver-" + System.nanoTime();
        Properties info = new Properties();
        info.setProperty("user", ds.getProperty("tomcat-0.user"));
        info.setProperty("password", ds.getProperty("tomcat-0.password"));
        info.setProperty("ApplicationName", marker);

        assertThrows(ClassCastException.class, () -> new CoreConnectionDriver().connect("core:srv:" + url, info));

        try (Connection cn = DriverManager.getConnection(url, ds.getProperty("tomcat-0.user"), ds.getProperty("tomcat-0.password"));
             PreparedStatement ps = cn.prepareStatement("select count(*) from pg_stat_activity where application_name = ?")) {
            ps.setString(1, marker);
            int sessions = -1;
            // the server ends a closed session a moment after the client leaves
            for (int i = 0; i < 50 && sessions != 0; i++) {
                if (sessions > 0) {
                    Thread.sleep(100);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    sessions = rs.getInt(1);
                }
            }
            assertEquals(0, sessions);
        }
    }
}
