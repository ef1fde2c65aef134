/*
 * Bridges container user sessions to the database through two roles of one class: the instance
 * made by the public constructor acts as a provider, and get(Database) builds instances bound to a
 * Core1Database and an id. Opening, closing, replicating and clearing sessions use a connection
 * from the admin data source and hand the work to the UserSessionService singleton, mapping vendor
 * error codes to container exceptions. Listing sessions reads the rtl_users table through the
 * ordinary connection and gives an empty set for an API version below 1.0. The session service API
 * version is detected once and kept in Core1Info, and UserSessionService picks its implementation
 * from that value when it first loads, so detection has to come first. Each method takes its own
 * connection and closes it in a finally block, except setNetworkInformation, which uses the
 * connection of the current operation.
 */
package ru.fentetec.platform.core1;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.datasource.FlyingConnection;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Instances from the public constructor have null db and id, so only instances returned by
 * get(Database) can make the session calls that read the admin data source.
 */
public class Core1SessionService implements SessionService.Provider, SessionService {

    private static final ILogger LOGGER = Logger.getLogger(Core1SessionService.class);

    /**
     * Vendor error code that replicate turns into BadSessionException rather than a generic
     * DataAccessException.
     */
    private static final int NO_SUCH_SESSION = 20655;

    private Core1Database db;
    /**
     * JDBC URL of the admin connection. It is set by get and set again by every open.
     */
    private String id;

    public Core1SessionService() {
    }

    private Core1SessionService(Core1Database db, String id) {
        this.db = db;
        this.id = id;
    }

    @Override
    public SessionService get(Database db) {
        // Gives null for any other Database type, or when the Core1Database has no admin data
        // source. In both cases no connection is opened.
        if (db instanceof Core1Database) {
            Core1Database db1 = (Core1Database)db;
            if (db1.getAdmDataSource() != null) {
                Connection cn = null;
                try {
                    cn = db1.getAdmDataSource().getConnection();
                    // The version is detected only while Core1Info has none. It must be stored
                    // before UserSessionService.get() is first called, because the static
                    // initializer of that class picks the API 1.0 or the 7.3 implementation from
                    // this value.
                    if (Core1Info.get().getUserSessionServiceApiVersion() == null) {
                        Core1Info.get().setUserSessionServiceApiVersion(getVersion(cn));
                    }
                    return new Core1SessionService(db1, getId(cn));
                } catch (Exception e) {
                    // Every failure, checked or not, leaves wrapped in an unchecked
                    // RuntimeException, and the finally block still closes the connection.
                    throw new RuntimeException(e);
                } finally {
                    JDBCUtil.closeQuietly(cn);
                }
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    public Core1Database getDatabase() {
        return db;
    }

    @Override
    public Long open(User user, String httpSessionId, boolean retry, Properties properties) throws SessionLimitExceededException {
        Connection cn = null;
        try {
            cn = db.getAdmDataSource().getConnection();
            // The id is taken again from the connection used for this open, so getId reports the
            // URL of the last opened admin connection.
            id = getId(cn);
            Integer sessionId = UserSessionService.get().openSession(cn, user, httpSessionId, retry, properties);
            // The Integer from the database is widened to Long, and a null result stays null.
            return sessionId == null ? null : sessionId.longValue();
        } catch (SQLException e) {
            if (cn != null) {
                // A FlyingConnection is detached from its transaction before the connection is
                // killed. Any error from detaching is swallowed so that the kill always runs, and
                // closeQuietly in finally then runs as well.
                try {
                    if (cn.isWrapperFor(FlyingConnection.class)) {
                        cn.unwrap(FlyingConnection.class).detachFromTransaction();
                    }
                } catch (Throwable ignore) {
                }
                JDBCUtil.killConnectionQuietly(cn);
            }
            // The error codes are mapped in a fixed way: 1012 becomes
            // SessionLimitExceededException, 1005 becomes BadSessionException, and any other code
            // becomes DataAccessException with the driver message appended.
            if (e.getErrorCode() == 1012) {
                throw new SessionLimitExceededException(e);
            } else if (e.getErrorCode() == 1005) {
                throw new BadSessionException(e.getMessage(), e);
            } else {
                throw new DataAccessException("Unable to open user session: " + e.getMessage(), e);
            }
        } finally {
            JDBCUtil.closeQuietly(cn);
        }
    }

    @Override
    public void close(Long sessionId) {
        Connection cn = null;
        try {
            cn = db.getAdmDataSource().getConnection();
            // intValue keeps only the low 32 bits of the Long, so ids are expected to fit in an
            // int. A null sessionId throws NullPointerException before any database call.
            UserSessionService.get().closeSession(cn, sessionId.intValue());
        } catch (SQLException e) {
            // Both conditions must hold for the error to be ignored. Any other 20100 error, and
            // every other code, is thrown as DataAccessException.
            if (e.getErrorCode() == 20100 && e.getMessage().indexOf("NOT_REGISTERED") != -1) { // в modeno отсутствует эта сессия, проигнорируем
                ;
            } else {
                throw new DataAccessException("Unable to close user session", e);
            }
        } finally {
            JDBCUtil.closeQuietly(cn);
        }
    }

    @Override
    public boolean checkSessionExists(Long sessionId) {
        throw new NotImplemented(getClass().getSimpleName() + ".checkSessionExists");
    }

    @Override
    public SessionInfo getSessionInfo(Long sessionId) {
        throw new NotImplemented(getClass().getSimpleName() + ".getSessionInfo");
    }

    @Override
    public void replicate(Long sessionId, String httpSessionId) {
        Connection cn = null;
        try {
            cn = db.getAdmDataSource().getConnection();
            // With migration disabled, the method still opens a connection and then closes it
            // without writing anything. With migration enabled, it records the full host name of
            // this container for the session.
            if (UserSessionService.get().isMigrationEnabled()) {
                UserSessionService.get().setHost(cn, sessionId.intValue(), httpSessionId, ContainerBootstrap.getFullHostName());
            }
        } catch (SQLException e) {
            // All other SQL errors become DataAccessException.
            if(e.getErrorCode() == NO_SUCH_SESSION) {
                throw new BadSessionException(e.getMessage(), e);
            }
            throw new DataAccessException("Unable to replicate user session", e);
        } finally {
            JDBCUtil.closeQuietly(cn);
        }
    }

    @Override
    public Set<Long> getAllSessionIds(String hostName) {
        Set<Long> result = new HashSet<Long>();
        // A known version below 1.0 gives an empty set without touching the database. A null
        // version means detection has not run yet, so the method continues.
        Version version = Core1Info.get().getUserSessionServiceApiVersion();
        if (version != null && version.lt("1.0")) {
            return result;
        }
        String sql = "select id from $$$.rtl_users where host_name = ?";
        Connection cn = null;
        PreparedStatement ps = null;
        try {
            // Unlike the other session calls, this one uses the ordinary connection of db, not the
            // admin data source.
            cn = db.getConnection();
            if (version == null) {
                // Detection runs on this same connection and is stored for later calls. The query
                // below still runs in this call whatever version is found.
                Core1Info.get().setUserSessionServiceApiVersion(getVersion(cn));
            }
            ps = cn.prepareStatement(JDBCUtil.replaceOwner(sql));
            ps.setString(1, hostName);
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                result.add(rs.getLong("id"));
            }
        } catch (Exception e) {
            LOGGER.error(e);
        } finally {
            JDBCUtil.closeQuietly(ps);
            JDBCUtil.closeQuietly(cn);
        }
        return result;
    }

    @Override
    public void clear(String hostName) {
        // When migration is disabled, the method returns at once without opening a connection.
        if (!UserSessionService.get().isMigrationEnabled()) {
            return;
        }
        Connection cn = null;
        PreparedStatement ps = null;
        try {
            cn = db.getAdmDataSource().getConnection();
            // The session_service.close_sessions block runs for the given host, after the $$$
            // token passes through JDBCUtil.replaceOwner. A SQLException is only logged, so
            // callers get no error.
            ps = cn.prepareStatement(JDBCUtil.replaceOwner(
                "begin $$$.session_service.close_sessions(?); end;"));
            ps.setString(1, hostName);
            ps.executeUpdate();
        } catch (SQLException e) {
            LOGGER.error("Clear sessions error: " + e.getMessage(), e);
        } finally {
            JDBCUtil.closeQuietly(ps);
            JDBCUtil.closeQuietly(cn);
        }
    }

    /**
     * The module name of the client goes to the database session of the current operation
     * (dbms_application_info), as nav.setmodule does; without a module name nothing is sent.
     */
    @Override
    public void setNetworkInformation(Long sessionId, NetworkInformation information) {
        if (information == null || information.getModuleName() == null) {
            return;
        }
        PreparedStatement ps = null;
        try {
            // Only the statement is closed in finally. The connection belongs to the current
            // operation in OperationContext and is left open.
            ps = OperationContext.get().getDAO().getCurrentConnection().prepareStatement(
                "begin dbms_application_info.set_module(?, null); end;");
            ps.setString(1, information.getModuleName());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to set network information", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    /**
     * The action of the Oracle session with this SID, or null if there is none.
     */
    @Override
    public String getSessionAction(Integer sessionId) {
        Connection cn = null;
        PreparedStatement ps = null;
        try {
            cn = db.getAdmDataSource().getConnection();
            ps = cn.prepareStatement("select action from v$session where sid = ?");
            // A null sessionId throws NullPointerException when it is unboxed. When no row
            // matches, the method returns null.
            ps.setInt(1, sessionId);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            throw new DataAccessException("Unable to read session action", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
            JDBCUtil.closeQuietly(cn);
        }
    }

    private static String getId(Connection conn) throws SQLException {
        // Two services whose admin connections share a URL therefore report the same id.
        return conn.getMetaData().getURL();
    }

    private static Version getVersion(Connection cn) {
        String value = null;
        CallableStatement cs = null;
        try {
            // The version comes back as a VARCHAR out parameter of session_service.get_version.
            cs = cn.prepareCall(JDBCUtil.replaceOwner(
                "begin ? := $$$.session_service.get_version; end;"));
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.executeUpdate();
            value = cs.getString(1);
        } catch (SQLException e) {
            // On a SQLException value stays null, and a Version is still built from it below.
            LOGGER.info("User session service API version is not correct.");
        } catch (CoreRuntimeException e) {
            throw new CoreRuntimeException(e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        return new Version(value);
    }

    @Override
    public Set<SessionInfo> getSessionInfo(String user) {
        Set<SessionInfo> result = new HashSet<>();
        Version version = Core1Info.get().getUserSessionServiceApiVersion();
        if (version != null && version.lt("1.0")) {
            return result;
        }
        String sql = "select * from $$$.RTL_USERS";
        // The ORA_USER filter and its parameter are added only for a non-empty user. Null or ""
        // lists every row.
        if (!StringUtils.isEmpty(user)) {
            sql += " where ORA_USER = ?";
        }
        Connection cn = null;
        PreparedStatement ps = null;
        try {
            cn = db.getConnection();
            if (version == null) {
                Core1Info.get().setUserSessionServiceApiVersion(getVersion(cn));
            }
            ps = cn.prepareStatement(JDBCUtil.replaceOwner(sql));
            if (!StringUtils.isEmpty(user)) {
                ps.setString(1, user);
            }
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                SessionInfo s = new SessionInfo();
                s.id = rs.getLong("ID");
                s.sid = rs.getBigDecimal("SID");
                s.oraUser = rs.getString("ORA_USER");
                s.osUser = rs.getString("OS_USER");
                s.userName = rs.getString("USERNAME");
                s.info = rs.getString("INFO");
                s.instance = rs.getBigDecimal("INSTANCE");
                // sesId is the negated int id written as text. For example, ID 42 gives "-42".
                s.sesId = String.valueOf(-s.id.intValue());
                result.add(s);
            }
        } catch (Exception e) {
            // Errors follow the same rule as getAllSessionIds: they are logged, and the rows read
            // so far are returned.
            LOGGER.error(e);
        } finally {
            JDBCUtil.closeQuietly(ps);
            JDBCUtil.closeQuietly(cn);
        }
        return result;
    }
}
