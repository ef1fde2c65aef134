package oracle.jdbcftc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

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
}
