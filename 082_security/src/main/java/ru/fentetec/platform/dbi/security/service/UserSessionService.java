/*
 * Session rows live in RTL_USERS and pass through open, replicate, setNetworkInformation and
 * close. open reads the next id from the dialect's sequence query and inserts the row under that
 * id. replicate and setNetworkInformation update the row, and close deletes it and then has the
 * subclass release that session's locks. Every write runs inside
 * TransactionContext.executeAutonomously and commits before returning, while the reads use a plain
 * connection. getAllSessionIds and clear find a host's sessions by HOST_NAME, which open and
 * replicate set to this container's full host name.
 */
package ru.fentetec.platform.dbi.security.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;

/**
 * Session table service of a DBI database: one row of RTL_USERS per user session, written through
 * the admin data source in a transaction of its own. Subclasses give the dialect: how a session id
 * is taken from the sequence, the logon time and instance functions and the query of the session
 * action, and release the locks of a closed session.
 */
public abstract class UserSessionService implements SessionService {
    private static final Logger LOGGER = Logger.getLogger(UserSessionService.class);

    /**
     * The sequence of session ids; it fills the %s of getSessionIdSQL.
     */
    protected static final String SESSION_SEQUENCE = "SESSION_ID";

    /**
     * Each call takes a fresh connection from this source and closes it through
     * try-with-resources, so no connection is held between calls.
     */
    private final DataSource admDS;
    /**
     * Returned unchanged by getId.
     */
    private final String id;

    protected UserSessionService(DataSource admDS, String id) {
        this.admDS = admDS;
        this.id = id;
    }

    /**
     * Called by close only after the delete of the row has committed, with the same id.
     */
    protected abstract void clearAllLocks(Long sessionId);

    public abstract Database getDatabase();

    /**
     * Pasted verbatim into the insert's value list, so the database evaluates it rather than
     * taking it as a bound parameter.
     */
    public abstract String getLogontimeFunction();

    /**
     * A format string whose %s receives SESSION_SEQUENCE; open reads column 1 of the first row as
     * a long.
     */
    public abstract String getSessionIdSQL();

    /**
     * The SQL expression of the database instance, or null where the database has none.
     */
    public abstract String getInstanceFunction();

    /**
     * A query of one row and column ACTION for the database session id (SID).
     */
    public abstract String getSessionActionSQL();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Long open(User user, String httpSessionId, boolean retry, Properties properties) throws SessionLimitExceededException {
        if (user == null) {
            throw new NullPointerException("Unable to open user session (user is null)");
        }
        // A lambda cannot assign an enclosing local, so this one-element array carries the id out.
        Long[] sessionId = new Long[1];
        TransactionContext.executeAutonomously(() -> {
            try (Connection cn = admDS.getConnection()) {
                try (PreparedStatement ps = cn.prepareStatement(String.format(getSessionIdSQL(), SESSION_SEQUENCE));
                     ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    sessionId[0] = rs.getLong(1);
                }
                // With no instance function the literal SQL null is written, so the value list
                // ends "..., <logontime>, null)".
                String instance = getInstanceFunction() == null ? "null" : getInstanceFunction();
                String sql = "insert into RTL_USERS (ID, USERNAME, OS_USER, INFO, HOST_SID, HOST_NAME, LOGONTIME, INSTANCE)"
                        + " values (?, ?, ?, ?, ?, ?, " + getLogontimeFunction() + ", " + instance + ")";
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setLong(1, sessionId[0]);
                    ps.setString(2, user.getUserName());
                    ps.setString(3, user.getOsUser());
                    ps.setString(4, user.getOsDomain() + "\\" + user.getOsUser());
                    ps.setString(5, httpSessionId);
                    ps.setString(6, ContainerBootstrap.getFullHostName());
                    // The DataAccessException thrown here reaches the caller unwrapped through the
                    // first catch.
                    if (ps.executeUpdate() == 0) {
                        throw new DataAccessException("Unable to open user session (can't register)");
                    }
                }
                TransactionContext.get().commitTransaction();
            } catch (DataAccessException e) {
                throw e;
            } catch (Exception e) {
                throw new DataAccessException("Unable to open user session", e);
            }
        });
        return sessionId[0];
    }

    @Override
    public void close(Long sessionId) {
        if (sessionId == null) {
            throw new NullPointerException("Unable to close user session");
        }
        TransactionContext.executeAutonomously(() -> {
            try (Connection cn = admDS.getConnection();
                 PreparedStatement ps = cn.prepareStatement("delete from RTL_USERS where ID = ?")) {
                ps.setLong(1, sessionId);
                if (ps.executeUpdate() == 0) {
                    throw new DataAccessException("Unable to close user session (not exists)");
                }
                TransactionContext.get().commitTransaction();
            } catch (DataAccessException e) {
                throw e;
            } catch (Exception e) {
                throw new DataAccessException("Unable to close user session", e);
            }
        });
        clearAllLocks(sessionId);
    }

    @Override
    public void replicate(Long sessionId, String httpSessionId) {
        if (!GlobalSettings.get().getEnableMigrationService()) {
            return;
        }
        TransactionContext.executeAutonomously(() -> {
            try (Connection cn = admDS.getConnection();
                 PreparedStatement ps = cn.prepareStatement("update RTL_USERS set HOST_SID = ?, HOST_NAME = ? where ID = ?")) {
                ps.setString(1, httpSessionId);
                ps.setString(2, ContainerBootstrap.getFullHostName());
                ps.setLong(3, sessionId);
                if (ps.executeUpdate() == 0) {
                    throw new BadSessionException("NO_SUCH_SESSION");
                }
                TransactionContext.get().commitTransaction();
            } catch (BadSessionException e) {
                throw e;
            } catch (Exception e) {
                throw new DataAccessException("Unable to replicate user session", e);
            }
        });
    }

    @Override
    public Set<Long> getAllSessionIds(String hostName) {
        Set<Long> result = new HashSet<>();
        try (Connection cn = admDS.getConnection();
             PreparedStatement ps = cn.prepareStatement("select ID from RTL_USERS where HOST_NAME = ?")) {
            ps.setString(1, hostName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getLong(1));
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("Unable to read user sessions", e);
        }
        return result;
    }

    @Override
    public void clear(String hostName) {
        if (!GlobalSettings.get().getEnableMigrationService()) {
            return;
        }
        for (Long sessionId : getAllSessionIds(hostName)) {
            close(sessionId);
        }
    }

    @Override
    public boolean checkSessionExists(Long sessionId) {
        try (Connection cn = admDS.getConnection();
             PreparedStatement ps = cn.prepareStatement("select 1 from RTL_USERS where ID = ?")) {
            ps.setLong(1, sessionId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            throw new DataAccessException("Unable to check user session", e);
        }
    }

    @Override
    public SessionInfo getSessionInfo(Long sessionId) {
        try (Connection cn = admDS.getConnection();
             PreparedStatement ps = cn.prepareStatement("select * from RTL_USERS where ID = ?")) {
            ps.setLong(1, sessionId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                SessionInfo info = readSessionInfo(rs);
                if (rs.next()) {
                    throw new TooManyRowsException();
                }
                return info;
            }
        } catch (SQLException e) {
            throw new DataAccessException("Unable to read user session", e);
        }
    }

    @Override
    public Set<SessionInfo> getSessionInfo(String hostName) {
        Set<SessionInfo> result = new HashSet<>();
        try (Connection cn = admDS.getConnection();
             PreparedStatement ps = cn.prepareStatement("select * from RTL_USERS where HOST_NAME = ?")) {
            ps.setString(1, hostName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(readSessionInfo(rs));
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("Unable to read user sessions", e);
        }
        return result;
    }

    /**
     * Reads the current row by column name, so the select * must return SID, INSTANCE and
     * ORA_USER, which open never sets. SID and INSTANCE come back as BigDecimal, or null for SQL
     * NULL.
     */
    private static SessionInfo readSessionInfo(ResultSet rs) throws SQLException {
        SessionInfo info = new SessionInfo();
        info.id = rs.getLong("ID");
        info.sid = rs.getBigDecimal("SID");
        info.instance = rs.getBigDecimal("INSTANCE");
        info.oraUser = rs.getString("ORA_USER");
        info.osUser = rs.getString("OS_USER");
        info.userName = rs.getString("USERNAME");
        info.info = rs.getString("INFO");
        // sesId is the negated row id as text, so id 42 gives "-42".
        info.sesId = String.valueOf(-info.id);
        return info;
    }

    /**
     * Records the client's network data in the session row.
     */
    @Override
    public void setNetworkInformation(Long sessionId, NetworkInformation information) {
        // A null id or null information is silently ignored with no database call.
        if (sessionId == null || information == null) {
            return;
        }
        TransactionContext.executeAutonomously(() -> {
            try (Connection cn = admDS.getConnection()) {
                try (PreparedStatement ps = cn.prepareStatement(
                        "update RTL_USERS set CLIENT_NAME = ?, CLIENT_IP = ?, CLIENT_USER = ?, MODULE = ? where ID = ?")) {
                    ps.setString(1, information.getClientName());
                    ps.setString(2, information.getClientIP());
                    ps.setString(3, information.getClientUser());
                    ps.setString(4, information.getModuleName());
                    ps.setLong(5, sessionId);
                    // The row count is not checked, so an unknown session id updates nothing and
                    // still commits without error.
                    ps.executeUpdate();
                }
                TransactionContext.get().commitTransaction();
            } catch (Exception e) {
                throw new DataAccessException("Unable to set network information", e);
            }
        });
    }

    /**
     * What the database session with this id (SID) is running now, or null if it is unknown.
     */
    @Override
    public String getSessionAction(Integer sessionId) {
        try (Connection cn = admDS.getConnection();
             PreparedStatement ps = cn.prepareStatement(getSessionActionSQL())) {
            // The dialect query's single parameter is the database SID. A null Integer throws
            // NullPointerException on unboxing.
            ps.setInt(1, sessionId);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read. With no row the result is null.
                return rs.next() ? rs.getString("ACTION") : null;
            }
        } catch (SQLException e) {
            throw new DataAccessException("Unable to read session action", e);
        }
    }
}
