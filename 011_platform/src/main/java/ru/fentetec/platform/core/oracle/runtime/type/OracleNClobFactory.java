/*
 * Adapts the Oracle JDBC driver's NCLOB to the platform's NClob factory and locator contracts. The
 * factory decides whether a connection or value belongs to Oracle by unwrapping it to
 * OracleConnection or checking its type. It creates empty or session-duration temporary NCLOBs and
 * wraps any NCLOB in an inner locator that points back to this factory. The locator passes each
 * operation to the driver object. It turns selected Oracle error codes from open, close and
 * truncate into the platform's named exceptions and rethrows other SQLExceptions unchanged.
 */
package ru.fentetec.platform.core.oracle.runtime.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.NCLOB;

import ru.fentetec.platform.core.runtime.exception.CanNotUpdateReadOnlyLOBException;
import ru.fentetec.platform.core.runtime.exception.CannotOpenLOBinReadWriteModeWithoutTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBalreadyOpenedInTheSameTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBlocatorsCannotSpanTransactionsException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.RowContainingLOBvalueIsNotLockedException;
import ru.fentetec.platform.core.runtime.exception.UnopenedFileException;
import ru.fentetec.platform.core.runtime.type.AbstractClob;
import ru.fentetec.platform.core.runtime.type.NClob;

public class OracleNClobFactory implements NClob.Factory {

    /**
     * Holds one driver NCLOB for its lifetime and keeps no other state, so every call acts
     * directly on that driver object.
     */
    private class OracleNClobLocator implements NClob.Locator {
        private static final int ORA_22920 = 22920;
        private static final int ORA_22294 = 22294;
        private static final int ORA_22289 = 22289;
        private static final int ORA_22293 = 22293;
        private static final int ORA_22292 = 22292;
        private static final int ORA_22990 = 22990;

        private NCLOB nativeNClob;

        public OracleNClobLocator(NCLOB nclob) {
            nativeNClob = nclob;
        }

        @Override
        public NClob.Factory getFactory() {
            return OracleNClobFactory.this;
        }

        public void open(AbstractClob.Mode mode) throws SQLException {
            try {
                // READ_WRITE selects the driver's read-write mode; any other mode value, null
                // included, opens the LOB read-only.
                nativeNClob.open(mode == AbstractClob.Mode.READ_WRITE ? NCLOB.MODE_READWRITE : NCLOB.MODE_READONLY);
            } catch (SQLException e) {
                // Only ORA_22292 and ORA_22293 become platform exceptions, which are built without
                // the original SQLException; any other code rethrows the driver's exception.
                switch (e.getErrorCode()) {
                    case ORA_22292:
                        throw new CannotOpenLOBinReadWriteModeWithoutTransactionException();
                    case ORA_22293:
                        throw new LOBalreadyOpenedInTheSameTransactionException();
                    default:
                        throw e;
                }
            }
        }

        public void close() throws SQLException {
            try {
                nativeNClob.close();
            } catch (SQLException e) {
                switch (e.getErrorCode()) {
                    // An ORA_22289 from closing becomes UnopenedFileException; every other error
                    // code rethrows unchanged.
                    case ORA_22289:
                        throw new UnopenedFileException();
                    default:
                        throw e;
                }
            }
        }

        public boolean isOpen() throws SQLException {
            return nativeNClob.isOpen();
        }

        public boolean isEmpty() throws SQLException {
            return nativeNClob.isEmptyLob();
        }

        public boolean isTemporary() throws SQLException {
            return nativeNClob.isTemporary();
        }

        public String getString() throws SQLException {
            try {
                long totalLength = nativeNClob.length();
                // JDBC LOB positions are 1-based, so reading starts at offset 1 and the remaining
                // count is totalLength - offset + 1.
                long offset = 1;
                String result = "";
                // An empty or zero-length LOB skips all reads and returns the empty string.
                if (totalLength > 0) {
                    // getSubString takes an int length, so the content is read in pieces
                    while (totalLength - offset + 1 > Integer.MAX_VALUE) {
                        result += nativeNClob.getSubString(offset, Integer.MAX_VALUE);
                        offset += Integer.MAX_VALUE;
                    }
                    result += nativeNClob.getSubString(offset, (int) (totalLength - offset + 1));
                }
                return result;
            } catch (SQLException e) {
                // SQLExceptions pass through unchanged; any other Throwable is reported as
                // NotImplemented carrying its message.
                throw e;
            } catch (Throwable e) {
                throw new NotImplemented("Clob.extractStringFromLocator " + e.getMessage());
            }
        }

        public void setString(long pos, String text) throws SQLException {
            nativeNClob.setString(pos, text);
        }

        public int getChunkSize() throws SQLException {
            return nativeNClob.getChunkSize();
        }

        public void truncate(long length) throws SQLException {
            try {
                nativeNClob.truncate(length);
            } catch (SQLException e) {
                // Maps three Oracle error codes to the platform's named exceptions and rethrows
                // all other codes.
                switch (e.getErrorCode()) {
                    case ORA_22990:
                        throw new LOBlocatorsCannotSpanTransactionsException();
                    case ORA_22294:
                        throw new CanNotUpdateReadOnlyLOBException();
                    case ORA_22920:
                        throw new RowContainingLOBvalueIsNotLockedException();
                    default:
                        throw e;
                }
            }
        }

        public long length() throws SQLException {
            return nativeNClob.length();
        }

        @Override
        public java.sql.NClob getLob() {
            return nativeNClob;
        }

    }

    /**
     * A Connection qualifies only if it unwraps to an OracleConnection; any other value must
     * already be a driver NCLOB, so null gives false.
     */
    public boolean isSuitableFor(Object value) {
        if (value instanceof Connection)
            return unwrapConnection((Connection) value) != null;
        else
            return value instanceof NCLOB;
    }

    @Override
    public java.sql.NClob createEmptyLob() throws SQLException {
        // The driver makes an empty LOB only as a CLOB, so its locator is put into an NCLOB made
        // without a connection, as the driver makes that CLOB.
        NCLOB lob = new NCLOB() { };
        lob.setShareBytes(NCLOB.getEmptyCLOB().shareBytes());
        return lob;
    }

    @Override
    public java.sql.NClob createTemporaryLob(Connection connection) throws SQLException {
        OracleConnection oracleConnection = unwrapConnection(connection);
        // Returns null instead of throwing when the connection is not Oracle, which is the same
        // test isSuitableFor applies.
        if (oracleConnection == null) {
            return null;
        } else {
            // The temporary LOB is uncached and has session duration; only the national character
            // form makes the driver return an NCLOB.
            return (java.sql.NClob) NCLOB.createTemporary(oracleConnection, false, NCLOB.DURATION_SESSION, OraclePreparedStatement.FORM_NCHAR);
        }
    }

    /**
     * A null result covers both a connection that does not wrap OracleConnection and a failed
     * isWrapperFor or unwrap call, so callers never see that SQLException.
     */
    private OracleConnection unwrapConnection(Connection connection) {
        try {
            if (!connection.isWrapperFor(OracleConnection.class)) {
                return null;
            }
            return connection.unwrap(OracleConnection.class);
        } catch (SQLException e) {
            return null;
        }
    }

    @Override
    public NClob.Locator createLocator(java.sql.NClob lob) {
        // Any other NClob implementation, and null, yields no locator.
        return lob instanceof NCLOB ? new OracleNClobLocator((NCLOB) lob) : null;
    }

}
