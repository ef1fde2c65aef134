/*
 * Opens database sessions with a six-argument open_session call, which adds the HTTP session id
 * and this host's full name to the earlier arguments. When properties are given, one anonymous
 * PL/SQL block first stores each name/value pair with executor.set_context and then opens the
 * session in the same round trip. Otherwise a plain call is used. The lock-touch flag comes from
 * the parent's setting. Two extra procedures record a session's host. Migration is reported from
 * global settings instead of being always off.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.oracle.runtime.util.OracleStatementTools;

public class UserSessionServiceApi10Impl extends UserSessionService73Impl {

	/**
	 * Positions 1 and 2 are bound as PL/SQL index-by tables. Position 3 receives the session id,
	 * and positions 4 to 9 are the open_session inputs. The loop walks the indices of p_names and
	 * reads p_values at the same index, so both tables must share indices. Pairs with a null name
	 * or a null value are skipped.
	 */
	private final static String SET_CONTEXT_QUERY = 
		"declare\n" +
        "    type t_names is table of varchar(32000) index by binary_integer;\n" +
        "    type t_values is table of varchar(32000) index by binary_integer;\n" +
        "    p_names t_names;\n" +
        "    p_values t_values;\n" +
        "    nm varchar2(32000);\n" +
        "    vl varchar2(32000);\n" +
        "    idx pls_integer;\n" +
        "begin\n" +
        "    p_names := ?;\n" +
        "    p_values := ?;\n" +
        "    idx := p_names.first;\n" +
        "    while not idx is null loop\n" +
        "        nm := p_names(idx);\n" +
        "        vl := p_values(idx);\n" +
        "        if not vl is null and\n" +
        "           not nm is null then\n" +
        "            $$$.executor.set_context(nm, vl);\n" +
        "        end if;\n" +
        "        idx := p_names.next(idx);\n" +
        "    end loop;\n" +
        "    ? := $$$.open_session(?, ?, ?, ?, ?, ?);\n" +
        "end;";

	/**
	 * Read once per instance from GlobalSettings and returned unchanged by isMigrationEnabled.
	 */
	private final boolean migrationEnabled = GlobalSettings.get().getEnableMigrationService();

	public UserSessionServiceApi10Impl() {
		super();
	}

	@Override
	public Integer openSession(Connection conn, User user, String httpSessionId, boolean retry, Properties properties) throws SQLException, SessionLimitExceededException {
        CallableStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("openSession..., OS User: [" + user.getOsUser() + "], OS Domain: [" + user.getOsDomain() + "]");
            }
            int outputIndex;
            // An empty but non-null Properties still takes the block path; its loop runs zero
            // times and only open_session runs.
            if (properties != null) {
            	// The helper prepares and closes its own statement, so the local statement stays
            	// null on this branch.
            	outputIndex = openSessionWithProp(conn, user, httpSessionId, retry, properties, statement);

            } else {
	            String sql = "begin ? := $$$.open_session(?, ?, ?, ?, ?, ?); end;";
	            statement = conn.prepareCall(JDBCUtil.replaceOwner(sql));
	            statement.registerOutParameter(1, Types.INTEGER);
	            statement.setString(2, user.getOsUser());
	            statement.setString(3, user.getOsDomain());
	            statement.setString(4, !retry ? "0" : "1");
	            // Gives the setting-derived flag from the 73 variant: "0" when lock touch is
	            // disabled, "1" otherwise.
	            statement.setString(5, super.isLockTouchDisabled() ? "0" : "1");
	            statement.setString(6, httpSessionId);
	            statement.setString(7, ContainerBootstrap.getFullHostName());
	            statement.executeUpdate();
	            outputIndex = statement.getInt(1);
            }
            
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("openSession...ok, Session ID: [" + outputIndex + "]");
            }
            return outputIndex;
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
	}

	/**
	 * Copies the entries into two lists in one pass over entrySet, so index i in both arrays
	 * belongs to the same entry. The statement argument is replaced by a newly prepared statement,
	 * which is closed here before returning.
	 */
	public int openSessionWithProp(Connection conn, User user, String httpSessionId, boolean retry, Properties properties, CallableStatement statement)
			throws SQLException {
		ArrayList<Object> keys = new ArrayList<Object>();
		ArrayList<Object> values = new ArrayList<Object>();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			keys.add(entry.getKey());
			values.add(entry.getValue());
		}
		// toArray into String[] throws ArrayStoreException if any key or value put into the
		// Properties is not a String.
		String[] arrKeys = new String[keys.size()];
		keys.toArray(arrKeys);
		
		String[] arrValues = new String[values.size()];
		values.toArray(arrValues);
		statement = conn.prepareCall(JDBCUtil.replaceOwner(SET_CONTEXT_QUERY));
		try {
		    OracleStatementTools.setStringTable(statement, 1, arrKeys);
		    OracleStatementTools.setStringTable(statement, 2, arrValues);
		    // Output position 3 is used because the two tables occupy positions 1 and 2; the
		    // remaining inputs keep the same order as the plain call.
		    statement.registerOutParameter(3, Types.INTEGER);
	        statement.setString(4, user.getOsUser());
	        statement.setString(5, user.getOsDomain());
	        statement.setString(6, !retry ? "0" : "1");
	        statement.setString(7, super.isLockTouchDisabled() ? "0" : "1");
	        statement.setString(8, httpSessionId);
	        statement.setString(9, ContainerBootstrap.getFullHostName());
	        statement.executeUpdate();
			return statement.getInt(3);
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
	}

	@Override
	public void setHostName(Connection conn, Integer p_id, String p_host_sid, String p_host_name) throws SQLException {
        String query = "begin $$$.session_service.set_host_name(?, ?, ?); end;";
        PreparedStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("set_host_name(" + p_id + ", " + p_host_sid + ", " + p_host_name + ")");
            }
            statement = conn.prepareStatement(JDBCUtil.replaceOwner(query));
            statement.setInt(1, p_id);
            statement.setString(2, p_host_sid);
            statement.setString(3, p_host_name);
            statement.executeUpdate();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("set_host_name...ok");
            }
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
	}

	@Override
	public void setHost(Connection conn, Integer p_id, String p_host_sid, String p_host_name) throws SQLException {
        String query = "begin $$$.session_service.set_host(?, ?, ?); end;";
        PreparedStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("set_host(" + p_id + ", " + p_host_sid + ", " + p_host_name + ")");
            }
            statement = conn.prepareStatement(JDBCUtil.replaceOwner(query));
            statement.setInt(1, p_id);
            statement.setString(2, p_host_sid);
            statement.setString(3, p_host_name);
            statement.executeUpdate();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("set_host...ok");
            }
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
	}

	@Override
	public boolean isMigrationEnabled() {
        return this.migrationEnabled;
    }
}
