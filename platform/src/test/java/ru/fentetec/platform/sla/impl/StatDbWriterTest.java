/*
 * Integration test of SLA KPI measuring against the container's main database. open inserts and
 * commits one enabled KPI for the test user on P8_CLASS.METH, then reruns the
 * container-initialized listener so that the SLA code picks the KPI up. The test starts a KPI
 * action for another method, which must be refused, and one for METH, then finishes it. It reads
 * back exactly one measure row joined to its KPI. cleanUp removes the user's rows before and after
 * the run.
 */
package ru.fentetec.platform.sla.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.sla.api.stat.Statistics;
import ru.fentetec.platform.sla.api.stat.impl.def.StatisticsFactoryImpl;
import ru.fentetec.platform.sla.api.stat.impl.def.StatisticsImpl;
import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;

/**
 * The container start reads sla-settings.xml and the KPIs of SLA_KPI (StatDbReader); a KPI run of a
 * listed user and method is written to SLA_KPI_MEASURE (StatDbWriter), another method is not taken.
 */
public class StatDbWriterTest {

	/**
	 * The user id that ties together the KPI row, the measure rows, the StatItem and both delete
	 * statements.
	 */
	private static final String USER = "P8_SLA_TESTER";

	private static Connection connection() throws Exception {
		// Every call opens a new connection on the default database type of the "main" unit;
		// callers must close it.
		return CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
	}

	@BeforeClass
	public static void open() throws Exception {
		LocalSession.open();
		try (Connection cn = connection(); Statement st = cn.createStatement()) {
			// Clearing first keeps rows left by an earlier failed run from adding a second KPI or
			// a second measure.
			cleanUp(cn);
			// nextval('sla_seq') is PostgreSQL sequence syntax; the KPI is enabled and bound to
			// the test user.
			try (PreparedStatement ps = cn.prepareStatement("insert into sla_kpi (id, name, obj_name, obj_parent_name, user_id, enabled)"
					+ " values (nextval('sla_seq'), 'P8 test KPI', 'METH', 'P8_CLASS', ?, true)")) {
				ps.setString(1, USER);
				ps.executeUpdate();
			}
			// Commits only when auto-commit is off, so the row is committed before the listener
			// reads SLA_KPI.
			if (!cn.getAutoCommit())
				cn.commit();
		}
		// the SLA listener of the container start, again now that SLA_KPI holds the test's KPI
		new ContainerInitializedEventListenerImpl().onContainerInitialized(new ContainerInitializedEvent());
	}

	@AfterClass
	public static void close() throws Exception {
		try (Connection cn = connection()) {
			cleanUp(cn);
			if (!cn.getAutoCommit())
				cn.commit();
		} finally {
			// In finally, so the session is closed even if the cleanup fails.
			LocalSession.close();
		}
	}

	private static void cleanUp(Connection cn) throws Exception {
		// Measures are deleted first because they refer to KPI rows through kpi_id, as the join in
		// the test shows.
		try (PreparedStatement ps = cn.prepareStatement("delete from sla_kpi_measure where user_id = ?")) {
			ps.setString(1, USER);
			ps.executeUpdate();
		}
		try (PreparedStatement ps = cn.prepareStatement("delete from sla_kpi where user_id = ?")) {
			ps.setString(1, USER);
			ps.executeUpdate();
		}
	}

	/**
	 * makeKey is called only after both the method name and its class are set.
	 */
	private static KPIItem method(String classId, String shortName) {
		KPIItem item = new KPIItem();
		item.setName(shortName);
		item.setParentName(classId);
		item.makeKey();
		return item;
	}

	@Test
	public void kpiRunIsWrittenAndRead() throws Exception {
		Statistics stat = new StatisticsImpl(new StatisticsFactoryImpl());
		UserExtraInfo extra = new UserExtraInfo();
		extra.setHttpSID("http-1");
		extra.setUserSID("42");
		// The extra's HTTP SID and user SID are expected back in the http_id and rtl_id columns.
		stat.setUserInfo(new StatItem(USER, USER, null, extra));
		assertTrue(stat.kpiEnabled());

		// OTHER has no KPI for this user, so the start is refused and, as the row count below
		// confirms, nothing is written.
		assertFalse(stat.startKPIAction(method("P8_CLASS", "OTHER")));
		assertTrue(stat.startKPIAction(method("P8_CLASS", "METH")));
		assertTrue(stat.finishKPIAction());

		try (Connection cn = connection();
				PreparedStatement ps = cn.prepareStatement("select m.http_id, m.rtl_id, m.finish_time, k.obj_name"
						+ " from sla_kpi_measure m join sla_kpi k on k.id = m.kpi_id where m.user_id = ?")) {
			ps.setString(1, USER);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("http-1", rs.getString(1));
				assertEquals("42", rs.getString(2));
				assertTrue(rs.getTimestamp(3) != null);
				assertEquals("METH", rs.getString(4));
				// Exactly one row: only the METH run was measured.
				assertFalse(rs.next());
			}
		}
	}
}
