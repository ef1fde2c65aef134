/*
 * Reads and writes the user context namespace of the database owner through an Oracle JDBC
 * connection. Reading queries V$CONTEXT for that namespace. Writing binds the names and values as
 * two parallel PL/SQL index tables into an anonymous block that walks them and stores each pair.
 * Both directions drop null attribute names and the BCR_HANDLE attribute, compared without regard
 * to case.
 */
package ru.fentetec.platform.core1.context;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class UserContextServiceImpl extends UserContextService {
	private static final String BCR_HANDLE = "BCR_HANDLE";

	UserContextServiceImpl() {}


	/**
	 * The namespace is fixed into the query text when the class loads and is built the same way as
	 * UserContextService.NAMESPACE.
	 */
	private static final String DOWNLOAD_SQL =
			"select ATTRIBUTE, VALUE from V$CONTEXT where NAMESPACE='" + GlobalSettings.get().getDbOwnerName() +
					"_USER'";
	/**
	 * The block turns the literal text null into a real NULL value and skips null names. For
	 * example, names A and B with values null and x set A to NULL and B to x through
	 * executor.set_context.
	 */
	private static final String UPLOAD_SQL =
			"declare\n"
					+ "    type t_names is table of varchar(128) index by binary_integer;\n"
					+ "    type t_values is table of varchar(4000) index by binary_integer;\n"
					+ "    p_names t_names;\n"
					+ "    p_values t_values;\n"
					+ "    nm varchar2(128);\n"
					+ "    vl varchar2(4000);\n"
					+ "    idx pls_integer;\n"
					+ "begin\n"
					+ "    p_names := ?;\n"
					+ "    p_values := ?;\n"
					+ "    idx := p_names.first;\n"
					+ "    while not idx is null loop\n"
					+ "        nm := p_names(idx);\n"
					+ "        vl := p_values(idx);\n"
					+ "        if not vl is null and vl = 'null' then\n"
					+ "            vl := null;\n"
					+ "        end if;\n"
					+ "        if not nm is null then\n"
					+ "            executor.set_context(nm, vl);\n"
					+ "        end if;\n"
					+ "        idx := p_names.next(idx);\n"
					+ "    end loop;\n"
					+ "end;";

	@Override
	public Map<String, String> downloadContext(Connection connection) {
		Map<String, String> result = new HashMap<>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(DOWNLOAD_SQL);
			rs = ps.executeQuery();
			while (rs.next()) {
				String key = rs.getString(1);
				// This uses the same filter as upload, so a read-then-write round trip never
				// carries BCR_HANDLE.
				if (((key != null) && !key.equalsIgnoreCase(BCR_HANDLE))) {
					result.put(key, rs.getString(2));
				}
			}
		} catch (SQLException e) {
			throw new DataAccessException("Unable to get user context", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("downloadContext: " + result.toString());
		}
		return result;
	}

	@Override
	public void uploadContext(Connection connection, Map<String, String> context)
			throws DataAccessException {
		uploadContext(connection, context, UPLOAD_SQL);
	}

	/**
	 * Both subclass paths end here; sql must take the name table as parameter 1 and the value
	 * table as parameter 2.
	 */
	protected void uploadContext(Connection connection, Map<String, String> context, String sql)
			throws DataAccessException {
		PreparedStatement ps = null;
		try {
			ArrayList<String> lnms = new ArrayList<>();
			ArrayList<String> lvls = new ArrayList<>();

			// Names and values are added in the same pass, so index i of both arrays refers to one
			// map entry even though map order is unspecified.
			for (Map.Entry<String, String> entry : context.entrySet()) {
				final String key = entry.getKey();
				if (((key != null) && !key.equalsIgnoreCase(BCR_HANDLE))) {
					lnms.add(key);
					lvls.add(entry.getValue());
				}
			}

			String[] anms = new String[lnms.size()];
			lnms.toArray(anms);

			String[] avls = new String[lvls.size()];
			lvls.toArray(avls);

			ps = connection.prepareStatement(sql);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("uploadContext: " + context.toString());
			}
			setStringTable(ps, 1, anms);
			setStringTable(ps, 2, avls);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException("Unable to set user context", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	@Deprecated
	private static void setStringTable(PreparedStatement ps, int columnIndex, String[] x) {
		try {
			OraclePreparedStatement ops = ps.unwrap(OraclePreparedStatement.class);
			// Binds the whole array as a VARCHAR index table with room for elements up to 32000
			// characters; the current and maximum lengths both equal the array length.
			ops.setPlsqlIndexTable(columnIndex, x, x.length, x.length, OracleTypes.VARCHAR, 32000);
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	@Deprecated
	private static void setBigDecimalTable(PreparedStatement ps, int columnIndex, BigDecimal[] x) {
		try {
			OraclePreparedStatement ops = ps.unwrap(OraclePreparedStatement.class);
			ops.setPlsqlIndexTable(columnIndex, x, x.length, x.length, OracleTypes.NUMBER, 0);
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}
}
