/*
 * Sends log4j 1 events through DBAppender into a PostgreSQL table and reads them back over plain
 * JDBC. PoolContextFactory is installed as the JNDI initial context factory, so the appender's
 * alias lookup yields a Tomcat pool on the database of datasource-settings.xml. The pattern "%p
 * %c{1} %m" has three conversions that fill the three placeholders of the insert in order. The row
 * may appear only after the logging call returns, so the check polls.
 */
package ru.fentetec.platform.logger.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.tomcat.jdbc.pool.DataSource;
import org.junit.Test;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.logger.db.jdbc.DBAppender;

/**
 * The log4j DB appender writes each logged event as a row, one column for each conversion of the
 * layout's pattern, through the data source that its alias names in JNDI.
 */
public class DBAppenderTest {

	/** The local PostgreSQL of the platform's settings (the pool of datasource-settings.xml). */
	private static final Properties DS = Configurator.getPropertySettings("datasource-settings.xml");
	/**
	 * Keys carry the prefix of the first pool; a missing key gives null.
	 */
	private static final String URL = DS.getProperty("tomcat-0.driver-url");
	private static final String USER = DS.getProperty("tomcat-0.user");
	private static final String PASSWORD = DS.getProperty("tomcat-0.password");

	/** The JNDI of the test: every name gives a pool on that database, without auto-commit. */
	public static class PoolContextFactory implements InitialContextFactory {
		@Override
		public Context getInitialContext(Hashtable<?, ?> environment) {
			DataSource ds = new DataSource();
			ds.setDriverClassName("org.postgresql.Driver");
			ds.setUrl(URL);
			ds.setUsername(USER);
			ds.setPassword(PASSWORD);
			// With auto-commit off, a row shows up to the separate JDBC connection only if the
			// appender commits.
			ds.setDefaultAutoCommit(false);
			// Answers lookup of any name with the pool and returns null for every other Context
			// method, close included.
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
					(proxy, method, args) -> "lookup".equals(method.getName()) ? ds : null);
		}
	}

	@Test
	public void eventIsWrittenAsRow() throws Exception {
		// Read when an InitialContext is created, so it must be set before the appender logs; it
		// is not cleared afterwards.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, PoolContextFactory.class.getName());
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = c.createStatement()) {
			// Recreated so the count starts at zero whatever earlier runs left.
			st.execute("drop table if exists dbappender_test_log");
			st.execute("create table dbappender_test_log (lvl varchar(10), logger varchar(200), msg varchar(4000))");
		}

		DBAppender appender = new DBAppender();
		appender.setAlias("java:comp/env/jdbc/log");
		appender.setSql("insert into dbappender_test_log (lvl, logger, msg) values (?, ?, ?)");
		DBEnhancedPatternLayout layout = new DBEnhancedPatternLayout();
		// %c{1} keeps the last segment of the logger name, so "p8.DBAppenderTest" is written as
		// "DBAppenderTest".
		layout.setConversionPattern("%p %c{1} %m");
		appender.setLayout(layout);
		Logger logger = Logger.getLogger("p8.DBAppenderTest");
		// Without this the root logger's appenders would also get these events.
		logger.setAdditivity(false);
		logger.setLevel(Level.INFO);
		logger.addAppender(appender);

		logger.info("first message");
		// Below INFO, so the logger drops it and exactly one row is expected.
		logger.debug("not written");

		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = c.createStatement()) {
			int rows = 0;
			// Up to 50 polls of 100 ms, about five seconds, ending at the first nonzero count.
			for (int i = 0; i < 50 && rows == 0; i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("select count(*) from dbappender_test_log")) {
					rs.next();
					rows = rs.getInt(1);
				}
			}
			// Exactly one row also shows the debug event was not written.
			assertEquals(1, rows);
			try (ResultSet rs = st.executeQuery("select lvl, logger, msg from dbappender_test_log")) {
				assertTrue(rs.next());
				assertEquals("INFO", rs.getString(1));
				assertEquals("DBAppenderTest", rs.getString(2));
				assertEquals("first message", rs.getString(3));
			}
		}
	}
}
