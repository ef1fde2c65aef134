/*
 * Supplies blob locators and temporary blobs for PostgreSQL connections, built on PgBlobCustom.
 * isSuitableFor accepts either a connection that unwraps to the pgjdbc BaseConnection or a
 * PgBlobCustom itself. createLocator wraps such a blob in an inner locator that forwards reads,
 * writes, truncation and length to it, and a temporary blob starts from an empty byte array.
 */
package ru.fentetec.platform.core.postgre.runtime.type;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.hibernate.dialect.PgBlobCustom;

public class PostgreSQLBlobFactory implements Blob.Factory {

    public boolean isSuitableFor(Object obj) {
        if (obj instanceof Connection) {
            return unwrapConnection((Connection) obj) != null;
        }
        return obj instanceof PgBlobCustom;
    }

    /**
     * The locator reports itself as open, non-empty and temporary as fixed answers, whatever the
     * wrapped blob holds.
     */
    private class PostgreSQLBlobLocator implements Blob.Locator {

        private PgBlobCustom nativeBlob;

        public PostgreSQLBlobLocator(PgBlobCustom blob) {
            this.nativeBlob = blob;
        }

        public Blob.Factory getFactory() {
            return PostgreSQLBlobFactory.this;
        }

        public void open(Blob.Mode mode) throws SQLException {
            throw new NotImplemented("PostgreSQLBlobLocator.open(Mode mode)");
        }

        public void close() throws SQLException {
            throw new NotImplemented("PostgreSQLBlobLocator.close()");
        }

        public boolean isOpen() throws SQLException {
            return true;
        }

        public boolean isEmpty() throws SQLException {
            return false;
        }

        public boolean isTemporary() throws SQLException {
            return true;
        }

        /**
         * Reads the whole blob from JDBC position 1. Lengths above Integer.MAX_VALUE are refused,
         * since a byte array is int-indexed. A zero length returns an empty array without reading.
         * A database error is rethrown as it is; every other failure, including that refusal, is
         * rethrown as NotImplemented carrying the caught message.
         */
        public byte[] getBytes() throws SQLException {
            try {
                long dlina = this.nativeBlob.length();
                long nachalo = 1;
                if (dlina > Integer.MAX_VALUE) {
                    throw new NotImplemented("Blob.getBytes " + dlina);
                } else if (dlina == 0) {
                    return new byte[0];
                } else {
                    return this.nativeBlob.getBytes(nachalo, (int) dlina);
                }

            } catch (SQLException ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new NotImplemented("Blob.getBytes " + ex.getMessage());
            }
        }

        /**
         * i is passed unchanged to the wrapped blob as the JDBC position at which the buffer is
         * written.
         */
        public void setBytes(long i, byte[] buffer) throws SQLException {
            this.nativeBlob.setBytes(i, buffer);
        }

        public int getChunkSize() throws SQLException {
            throw new NotImplemented("PostgreSQLBlobLocator.getChunkSize()");
        }

        public void truncate(long length) throws SQLException {
            this.nativeBlob.truncate(length);
        }

        public long length() throws SQLException {
            return this.nativeBlob.length();
        }

        public java.sql.Blob getBlob() {
            return this.nativeBlob;
        }
    }

    /**
     * A blob of any other class gets no locator, and null is returned.
     */
    public Blob.Locator createLocator(java.sql.Blob blob) {
        return blob instanceof PgBlobCustom ? new PostgreSQLBlobLocator((PgBlobCustom) blob) : null;
    }

    public java.sql.Blob createEmptyBlob() throws SQLException {
        throw new NotImplemented("PostgreSQLBlobFactory.createEmptyBlob()");
    }

    /**
     * The unwrapped connection serves only as a check: null is returned for a non-PostgreSQL
     * connection, and otherwise a new PgBlobCustom is built from an empty byte array without the
     * connection.
     */
    public java.sql.Blob createTemporaryBlob(Connection connection) throws SQLException {
        BaseConnection pcn = unwrapConnection(connection);
        if (pcn == null) {
            return null;
        }
        return new PgBlobCustom(new byte[0]);
    }

    /**
     * Returns null instead of throwing when the connection does not wrap BaseConnection or the
     * check fails with SQLException, so isSuitableFor can use it as a plain test.
     */
    private BaseConnection unwrapConnection(Connection connection) {
        try {
            if (!connection.isWrapperFor(BaseConnection.class)) {
                return null;
            }
            return connection.unwrap(BaseConnection.class);
        } catch (SQLException e) {
            return null;
        }
    }
}
