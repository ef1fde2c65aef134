/*
 * Checks a test run's performance metrics against the etalon test of its script and reports any
 * downgrade as an exception. verify builds two Metrics: one for the etalon test that
 * findEtalonTest locates, and one for the given test id. Each loads per-action averages and
 * recorded queries through the JUnitDAO current connection. The current metrics are then compared
 * action by action against the etalon, and any non-null difference text becomes a
 * DowngradeException.
 */
package ru.fentetec.platform.sat.player.performance;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.sat.player.config.Settings;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;
import ru.fentetec.platform.sat.player.orm.Scripts;

public class PerformanceVerifier {
	public static class DowngradeException extends Exception {
		private static final long serialVersionUID = 1L;

		private DowngradeException(String info) {
			// Constructors are private, so only this class raises these exceptions.
			super("Downgrade detected:\n" + info);
		}
	}
	
	public static class EtalonMissingException extends Exception {
		private static final long serialVersionUID = 1L;

		private EtalonMissingException(long l) {
			super("Performance etalon test is missing for script " + l);
		}	
	}
	
	/**
	 * Settings are percentages turned into fractions: a setting of 10 gives 0.1, so an etalon time
	 * of 200 allows up to 220. The default 0 flags any increase.
	 */
	private static float FLUCTUATION_IN_ALL_TIME = 0.01f * Settings.get().getSettingInt("test.performance.metric.fluctuation.all-time", 0);
	private static float FLUCTUATION_IN_JAVA_TIME = 0.01f * Settings.get().getSettingInt("test.performance.metric.fluctuation.java-time", 0);
	private static float FLUCTUATION_IN_NETWORK_TIME = 0.01f * Settings.get().getSettingInt("test.performance.metric.fluctuation.network-time", 0);
	private static float FLUCTUATION_IN_DB_CPU_TIME = 0.01f * Settings.get().getSettingInt("test.performance.metric.fluctuation.db-cpu-time", 0);
	/**
	 * Unlike the times, the roundtrip tolerance is an absolute count added to the etalon value.
	 */
	private static int FLUCTUATION_IN_ROUNDTRIPS = Settings.get().getSettingInt("test.performance.metric.fluctuation.roundtrips", 0);
	
	private static class Metrics {
		private class MetricSet {
			Long action;
			Float allTime;
			Float javaTime;
			Float networkTime;
			Float dbCpuTime;
			Float roundtrips;
			List<String> queries;
			
			/**
			 * Returns null when nothing is reported. A metric is skipped when either side is null.
			 * Only Java time, roundtrips and query-list differences add text, and network time is
			 * not checked.
			 */
			String compare(MetricSet etalon) {
				String result = "";
				
				if (this.allTime != null && etalon.allTime != null
						&& this.allTime > etalon.allTime + etalon.allTime * FLUCTUATION_IN_ALL_TIME) {
					// exceeding the all time is not reported
				}	
				if (this.javaTime != null && etalon.javaTime != null
						&& this.javaTime > etalon.javaTime + etalon.javaTime * FLUCTUATION_IN_JAVA_TIME) {
					result = addFailedResult(result, "Java time", javaTime, etalon.javaTime);
				}
				if (this.dbCpuTime != null && etalon.dbCpuTime != null
						&& this.dbCpuTime > etalon.dbCpuTime + etalon.dbCpuTime * FLUCTUATION_IN_DB_CPU_TIME) {
					// exceeding the database CPU time is not reported
				}
				if (this.roundtrips != null && etalon.roundtrips != null
						&& this.roundtrips > etalon.roundtrips + FLUCTUATION_IN_ROUNDTRIPS) {
					result = addFailedResult(result, "Roundtrips", roundtrips, etalon.roundtrips);
				}
				
				// Queries are paired by position only up to the shorter list, so queries beyond
				// that length are not listed. A pair is also ignored when either text contains
				// "SAVEPOINT SP".
				if (!queries.equals(etalon.queries)) {
					String query_result = "";
					
					int etalon_length = etalon.queries.size();
					int currnet_length = queries.size();
					
					int length = etalon_length < currnet_length ? etalon_length : currnet_length;
						
					for (int i = 0; i < length; ++i) {
						String etalon_str = etalon.queries.get(i);
						String current_str = queries.get(i);
						
						if (!etalon_str.equals(current_str)
								&& !etalon_str.contains("SAVEPOINT SP")
								&& !current_str.contains("SAVEPOINT SP")
								) {
							query_result = query_result + "etalon:" + etalon_str + '\n'
									+ "current:" + current_str + '\n';
						}
					}
					
					if (!query_result.isEmpty()) {
						result = (result.isEmpty() ? "" : result + "; ")
								+ "Query set has changed"
								+ '\n'
								+ query_result; 
					}
				}
				
				// For example: "Action 5 [Java time (actual=250.0, expected=200.0)]".
				return result.isEmpty() ? null : "Action " + action + " [" + result + "]";
			}
			
			private String addFailedResult(String result, String metric, Float actual, Float expected) {
				return (result.isEmpty() ? "" : result + "; ") 
						+ metric 
						+ " (actual=" + actual 
						+ ", expected=" + expected + ")";
			}
		}
				
		Map<Long, MetricSet> metrics = new HashMap<Long, MetricSet>();
		
		Metrics(Scripts script) throws SQLException, EtalonMissingException {
			loadMetrics(findEtalonTest(script));
		}
		
		Metrics(long testId) throws SQLException {
			loadMetrics(testId);
		}

		/**
		 * Two steps on one connection. A PL/SQL block reads the test's C_TIMES collection id and
		 * sets it as the 'VW_CRIT_SC_TIMES_CURR' context value. Only after that is the averages
		 * view read.
		 */
		private void loadMetrics(long testId) throws SQLException {
			Connection cn = JUnitDAO.get().getCurrentConnection();

			String sql = 
					"declare\n" +
					"  collection_id number;\n" +
					"begin\n" +
					"  select C_TIMES into collection_id from Z#SC_TEST where id = ?;\n" +
          "  executor.set_context('VW_CRIT_SC_TIMES_CURR', collection_id);\n" +
					"end;";

			PreparedStatement ps = null;
			
			try {
				ps = cn.prepareCall(sql);
				
				ps.setLong(1, testId);
				
				ps.execute();
			}
			finally {
				if (ps != null) {
					ps.close();
				}
			}
			
			sql = 
					"select C_1, C_3, C_4, C_5, C_6, C_8 from VW_CRIT_SC_TIMES_SENSORS_AVG";

			ps = null;
			ResultSet rs = null;
			
			try {
				ps = cn.prepareCall(sql);
				
				rs = ps.executeQuery();
				
				// Each row is one action. The wasNull checks turn SQL NULL into null, because
				// getLong and getFloat return 0 for NULL.
				while (rs.next()) {
					MetricSet ms =  new MetricSet();
					
					ms.action = rs.getLong(1);
					if (rs.wasNull()) {
						ms.action = null;
					}
					
					ms.allTime = rs.getFloat(2);
					if (rs.wasNull()) {
						ms.allTime = null;
					}
					
					ms.javaTime = rs.getFloat(3);
					if (rs.wasNull()) {
						ms.javaTime = null;
					}					
					
					ms.networkTime = rs.getFloat(4);
					if (rs.wasNull()) {
						ms.networkTime = null;
					}					
		
					ms.dbCpuTime = rs.getFloat(5);
					if (rs.wasNull()) {
						ms.dbCpuTime = null;
					}								

					ms.roundtrips = rs.getFloat(6);
					if (rs.wasNull()) {
						ms.roundtrips = null;
					}
					
					ms.queries = loadQueries(testId, ms.action);
					
					// A repeated action id replaces the earlier row's set.
					metrics.put(ms.action, ms);
				}
			}
			finally {
				if (rs != null) {
					rs.close();
				}

				if (ps != null) {
					ps.close();
				}
			}
		}

		/**
		 * Returns the test's query texts for one action number in Q.ID order, reading each CLOB
		 * whole. Null CLOBs are skipped, and an action without queries gives an empty list.
		 */
		private static List<String> loadQueries(long testId, long action) throws SQLException {
			List<String> result = new ArrayList<String>();
			
			Connection cn = JUnitDAO.get().getCurrentConnection();
			
			String sql = 
					"select Q.C_QUERY" +
					" from Z#SC_TEST T, Z#SC_QUERY Q" +
					" where T.ID = ?" +
					" and Q.COLLECTION_ID = T.C_QUERIES" +
					" and Q.C_NUM = ?" +
					" order by Q.ID";
			
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			try {
				ps = cn.prepareCall(sql);
				
				ps.setLong(1, testId);
				ps.setLong(2, action);
				
				rs = ps.executeQuery();
				
				while (rs.next()) {
					Clob c = rs.getClob(1);
					if (c != null) {
						result.add(c.getSubString(1, (int)c.length()));
					}
				}
			}
			finally {
				if (rs != null) {
					rs.close();
				}

				if (ps != null) {
					ps.close();
				}
			}
		
			return result;
		}
		
		/**
		 * Picks the first row the database returns among the script's tests flagged C_PERF = '1'.
		 * When no row exists, it throws with the script id rather than returning.
		 */
		private static long findEtalonTest(Scripts script) throws SQLException, EtalonMissingException {
			Connection cn = JUnitDAO.get().getCurrentConnection();

			String sql = "select ID from Z#SC_TEST where COLLECTION_ID = ? and C_PERF = '1'";

			PreparedStatement ps = null;
			ResultSet rs = null;

			try {
				ps = cn.prepareCall(sql);
					
				ps.setLong(1, script.getTests().getLongValue());
				
				rs = ps.executeQuery();
				
				if (rs.next()) {
					return rs.getLong(1);
				}
			}
			finally {
				if (rs != null) {
					rs.close();
				}

				if (ps != null) {
					ps.close();
				}
			}
			
			throw new EtalonMissingException(script.getId().getLongValue());
		}

		/**
		 * Iterates only the etalon's actions, so actions present only in the current test are
		 * never reported. Each entry ends with a newline, and null means no downgrade.
		 */
		String compare(Metrics etalon) {
			String result = "";
			
			for (MetricSet ms: etalon.metrics.values()) {
				MetricSet current = metrics.get(ms.action);
				if (current == null) {
					result += "Action " + ms.action + " [missing in current test]\n";
					continue;
				}
				String s = current.compare(ms);
				if (s != null) {
					result += s + "\n";
				}
			}
			
			return result.isEmpty() ? null : result;
		}
		
	}
	
	/**
	 * The etalon is loaded first, so a missing etalon fails before the test's own metrics are
	 * read.
	 */
	public static void verify(Scripts script, long testId) throws SQLException, DowngradeException, EtalonMissingException {
		Metrics etalon = new Metrics(script);
		
		Metrics verifiable = new Metrics(testId);
		
		String result = verifiable.compare(etalon);
		
		if (result != null) {
			throw new DowngradeException(result);
		}
	}
}
