/*
 * Checks and reports on a Core1Database's data sources over JDBC. ping opens the adm, srv and sec
 * sources and succeeds only if every one present returns a non-empty instance name. The
 * information, time and version methods read only the srv source. Access errors are logged and
 * turned into false, null or an empty string, not thrown.
 */
package ru.fentetec.platform.core1;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.diag.DatabaseDiagnosticService;

public class Core1DatabaseDiagnosticService implements DatabaseDiagnosticService {
	private static final ILogger LOG = Logger.getLogger(Core1DatabaseDiagnosticService.class);

	@Override
	public boolean test(Database db) {
		return db instanceof Core1Database;
	}

	public boolean ping(Database db) {
		Core1Database c1db = (Core1Database)db;
		// With && the checks stop at the first source that fails, so later sources are not tried.
		// A null source counts as reachable.
		return ping(c1db.admDS) && ping(c1db.srvDS) && ping(c1db.secDS);
	}

	public Set<String> getDBInfrmation(Database db, boolean withURL) {
		Set<String> result = new HashSet<>();
		Core1Database c1db = (Core1Database)db;
		// The set holds one entry, which is null when srv is absent or unreachable.
		result.add(getDBInfo(c1db.srvDS, withURL));
		return result;
	}

	public Set<String> getCurrentTime(Database db) {
		Set<String> result = new HashSet<>();
		Core1Database c1db = (Core1Database)db;
		result.add(getCurrentTime(c1db.srvDS));
		return result;
	}

	/**
	 * The product version the driver reports for the srv source, or an empty string if that
	 * source is absent or fails.
	 */
	@Override
	public String getDBVersion(Database db) {
		DataSource ds = ((Core1Database)db).srvDS;
		if (ds == null) {
			return "";
		}
		try (Connection cn = ds.getConnection()) {
			return StringUtils.defaultString(cn.getMetaData().getDatabaseProductVersion());
		} catch (Exception e) {
			LOG.error("Database access error occurs. " + e.getMessage());
		}
		return "";
	}

	private static boolean ping(DataSource ds) {
		if (ds == null) {
			// An unconfigured source is skipped, not reported as down.
			return true;
		}
		try (Connection cn = ds.getConnection()) {
			if (StringUtils.isNotEmpty(getDbInfo(cn))) {
				return true;
			} else {
				LOG.error("Database identification failed.");
			}
		} catch (Exception e) {
			LOG.error("Database access error occurs. " + e.getMessage());
		}
		return false;
	}

	private static String getDBInfo(DataSource ds, boolean withURL) {
		if (ds == null) {
			return null;
		}
		String dbInfo = null;
		try (Connection cn = ds.getConnection()) {
			String url = cn.getMetaData().getURL();
			dbInfo = getDbInfo(cn);
			if (dbInfo == null || dbInfo.isEmpty() == true) {
				LOG.error("Database identification failed.");
			} else {
				if (withURL) {
					// With withURL the URL becomes part of the returned text, so instance name X
					// gives "X (url)". Otherwise the URL only goes to the log.
					dbInfo = dbInfo + " (" + url + ")";
					LOG.info("Connected to " + dbInfo);
				} else {
					LOG.info("Connected to " + dbInfo + " (" + url + ")");
				}
			}
		} catch (Exception e) {
			LOG.error("Database access error occurs. " + e.getMessage());
		}
		return dbInfo;
	}

	private static String getDbInfo(Connection cn) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = cn.prepareStatement("select instance_name from v$instance");
			rs = ps.executeQuery();
			// Only the first row's first column is read, and the return value of next() is not
			// checked.
			rs.next();
			return rs.getString(1);
		} finally {
			JDBCUtil.closeQuietly(rs);
			JDBCUtil.closeQuietly(ps);
		}
	}

	private String getCurrentTime(DataSource ds) {
		if (ds == null) {
			return null;
		}
		String currentTime = null;
		try (Connection cn = ds.getConnection()) {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// The database formats the time from its own clock, not the JVM's, as
				// day.month.year and 24-hour hours:minutes:seconds.
				ps = cn.prepareStatement("select to_char(sysdate, 'DD.MM.YYYY HH24:MI:SS') from dual");
				rs = ps.executeQuery();
				rs.next();
				currentTime = rs.getString(1);
			} finally {
				JDBCUtil.closeQuietly(rs);
				JDBCUtil.closeQuietly(ps);
			}
		} catch (Exception e) {
			LOG.error("Database access error occurs. " + e.getMessage());
		}
		return currentTime;
	}
}
