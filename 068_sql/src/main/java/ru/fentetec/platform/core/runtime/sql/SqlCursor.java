package ru.fentetec.platform.core.runtime.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Database cursor abstraction
 */

public class SqlCursor {

    private static final ILogger LOG = Logger.getLogger(SqlCursor.class);

    /**
     * Holds the statement from the latest prepare(); it is null before the first prepare() and
     * after close().
     */
    protected PreparedStatement ps;
    private ResultSet rs;
    /**
     * After a query open this counts fetched rows; after a DML open it holds the affected-row
     * count from executeUpdate.
     */
    private int rowCount;
    /**
     * Only reported as true while rs is non-null; see found().
     */
    boolean found = false;
	private Connection connection;
	private boolean closeConnection = true;

    public static interface Provider {
        SqlCursor get();
        <T extends SqlCursor> T get(Class<T> cursorClass);
        Connection getConnection();
    }

    public static abstract class AbstractCursorProvider implements SqlCursor.Provider {
        public SqlCursor get() {
            // Unlike get(Class), a null connection is passed through here unchecked.
            return new SqlCursor(getConnection());
        }


        @SuppressWarnings("unchecked")
        public <T extends SqlCursor> T get(Class<T> cursorClass) {
            try {
                Connection cn = getConnection();
                // With no connection this returns null instead of a cursor, so callers must check
                // the result.
                if(cn==null){
                    return null;
                }
                // The cursor class must declare a constructor taking a single Connection;
                // reflection failures surface as RuntimeException.
                return cursorClass.getDeclaredConstructor(Connection.class).newInstance(cn);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public SqlCursor(Connection connection){
        this.connection = connection;
    }

    /**
     * Prepares cursor. Binds SQL statement with the cursor
     *
     * @param sql - SQL statement
     */
    public void prepare(String sql) {
        // Releases any earlier statement before ps is replaced, and leaves rs null so isOpen() is
        // false until open(true).
        close();
        try {
            ps = connection.prepareStatement(sql);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * Opens a cursor and execute query/dml statement
     *
     * @param query - if true, this cursor is treated as data retrieve object, and forward-only ResultSet created.
     *              Otherwise, it treated as DML
     */
    public void open(boolean query) {
        // prepare() must have run first; otherwise ps is null and both this trace and execution
        // fail.
        if (LOG.isTraceEnabled()) {
            LOG.trace("Open cursor: " +  ps.toString());
        }
        try {
            if (query) {
                rs = ps.executeQuery();
                // Counting restarts for each new query, so rowCount() reflects only this result
                // set.
                rowCount = 0;
            } else {
                // rs is not set on this path, so found() and isOpen() stay false after DML.
                rowCount = ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * Close a cursor and attached resources if present
     */
    public void close() {
        try {
            if (ps != null) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Close cursor: " +  ps.toString());
                }
                // Closing a JDBC statement also closes its current ResultSet, which is why rs is
                // only dropped, not closed.
                ps.close();
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally {
        	// Done in finally so the cursor reads as closed even when ps.close() throws.
        	rs = null;
        	ps = null;
        }
    }

	/**
	 * Close a cursor and attached resources if present
	 */
	public void close(boolean withConnection) {
		// Overrides closeConnection for this single close() call, then puts back the caller's
		// setting.
		final boolean closeConn = this.closeConnection;
		this.closeConnection = withConnection; 
		close();
		this.closeConnection = closeConn;
	}
   
    /**
     * Checks if cursor is opened
     *
     * @return true if cursor is opened and false otherwise
     */
    public Boolean isOpen() {
        return Boolean.valueOf(rs != null);
    }

    /**
     * Fetches exactly one row from the cursor. Exception is thrown if no row was found.
     */
    public void fetchExactlyOne() {
        try {
            if (!rs.next()) {
                // Code 100 is raised when the query returns no row; found keeps its previous
                // value.
                throw new CoreRuntimeException(100);
            }
            found = true;
            // Set to 1 rather than incremented, whatever was fetched before.
            rowCount = 1;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * Fetches the next row from the cursor. If row was found, then found flag will be set to TRUE, and FALSE otherwise.
     *
     * @return true/false dependent on row was found or not
     */
    public boolean fetch() {
        try {
            // Requires a prior open(true); rs is null after prepare(), close() or a DML open.
            found = rs.next();
            if (found) {
                // Counts only rows actually returned, so the final false from next() does not add
                // one.
                rowCount++;
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
        return found;
    }

    /**
     *
     * @return - true if a row was fetched and false otherwise
     */
    public Boolean found() {
        // The rs check makes a closed cursor report not found even if the last fetch succeeded.
        return Boolean.valueOf(rs != null && found);
    }

    /**
     *
     * @return - true if a row wasn't fetched and false otherwise
     */
    public Boolean notFound() {
        return Boolean.not(found());
    }

    /**
     *
     * @return the total number of all fetched rows
     */
    public Number rowCount() {
        return new Number(rowCount);
    }

    /**
     * Extract varchar from the cursor
     *
     * @param columnIndex - column number
     * @param value -      varchar value
     */
    public void getVarchar2(int columnIndex, Varchar2 value) {
        try {
            // Column indexes are 1-based, as in JDBC; the getters read the current row, so a
            // successful fetch must come first.
            value.assign(rs.getString(columnIndex));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnName - column name
     * @param value - varchar value
     */
    public void getVarchar2(String columnName, Varchar2 value) {
        try {
            value.assign(rs.getString(columnName));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnIndex - column number
     * @param value - bytes value
     */
    public void getRaw(int columnIndex, Raw value) {
        try {
            value.assign(rs.getBytes(columnIndex));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnName - column name
     * @param value - bytes value
     */
    public void getRaw(String columnName, Raw value) {
        try {
            value.assign(rs.getBytes(columnName));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnIndex - column number
     * @param value - clob value
     */
    public void getClob(int columnIndex, Clob value) {
        try {
            value.assign(rs.getClob(columnIndex));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnName - column name
     * @param value - clob value
     */
    public void getClob(String columnName, Clob value) {
        try {
            value.assign(rs.getClob(columnName));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnIndex - column number
     * @param value - blob value
     */
    public void getBlob(int columnIndex, Blob value) {
        try {
            value.assign(rs.getBlob(columnIndex));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnName - column name
     * @param value - blob value
     */
    public void getBlob(String columnName, Blob value) {
        try {
            value.assign(rs.getBlob(columnName));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnIndex - column number
     * @param result
     */
    public void getBoolean(int columnIndex, Boolean result) {
        try {
            // getBoolean returns false for SQL NULL, so wasNull() is needed to tell NULL apart
            // from a stored false.
            boolean b = rs.getBoolean(columnIndex);
            if (rs.wasNull()) {
                result.assign(Boolean.NULL);
            } else {
                result.assign(Boolean.valueOf(b));
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnName
     * @param result
     */
    public void getBoolean(String columnName, Boolean result) {
        try {
            boolean b = rs.getBoolean(columnName);
            if (rs.wasNull()) {
                result.assign(Boolean.NULL);
            } else {
                result.assign(Boolean.valueOf(b));
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnIndex - column number
     * @param value - date value
     */
    public void getDate(int columnIndex, Date value) {
        try {
            // Read as a timestamp so the time of day is kept; a java.sql.Date would drop it.
            value.assign(rs.getTimestamp(columnIndex));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnName - column name
     * @param value - date value
     */
    public void getDate(String columnName, Date value) {
        try {
            value.assign(rs.getTimestamp(columnName));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnIndex - column number
     * @param value - number value
     */
    public void getNumber(int columnIndex, Number value) {
        try {
            // BigDecimal keeps full precision and gives null for SQL NULL.
            value.assign(rs.getBigDecimal(columnIndex));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     *
     * @param columnName - column name
     * @param value - number value
     */
    public void getNumber(String columnName, Number value) {
        try {
            value.assign(rs.getBigDecimal(columnName));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * Set bytes value into statement
     *
     * @param columnIndex - column number
     * @param x - bytes value
     */
    public void setRaw(int columnIndex, Raw x) {
        // Parameters must be bound after prepare() and before open(), because prepare() replaces
        // ps and drops earlier bindings.
        Statement.set(ps, columnIndex, x);
    }

    /**
     * Set blob value into statement
     *
     * @param columnIndex - column number
     * @param x - blob value
     */
    public void setBlob(int columnIndex, Blob x) {
        Statement.set(ps, columnIndex, x);
    }

    /**
     * Set clob value into statement
     *
     * @param columnIndex - column number
     * @param x - clob value
     */
    public void setClob(int columnIndex, Clob x) {
        Statement.set(ps, columnIndex, x);
    }

    /**
     * Set boolean value into statement
     *
     * @param columnIndex - column number
     * @param x - boolean value
     */
    public void setBoolean(int columnIndex, Boolean x) {
        Statement.set(ps, columnIndex, x);
    }

    /**
     * Set date value into statement
     *
     * @param columnIndex - column number
     * @param x - date value
     */
    public void setDate(int columnIndex, Date x) {
        Statement.set(ps, columnIndex, x);
    }

    /**
     * Set number value into statement
     *
     * @param columnIndex - column number
     * @param x - number value
     */
    public void setNumber(int columnIndex, Number x) {
        Statement.set(ps, columnIndex, x);
    }

    /**
     * Set varchar2 value into statement
     *
     * @param columnIndex - column number
     * @param x - varchar value
     */
    public void setVarchar2(int columnIndex, Varchar2 x) {
        Statement.set(ps, columnIndex, x);
    }

	/**
	 * Sets the flag that close(boolean) temporarily overrides.
	 */
	public void setCloseConnection(boolean withConnection) {
		this.closeConnection = withConnection;		
	}
	
	public boolean isCloseConnection() {
		return closeConnection;
	}
}
