/*
 * Counterpart of the blob factory for character data. It accepts PostgreSQL connections or
 * PgClobCustom values, wraps a PgClobCustom in a locator that forwards string reads, writes,
 * truncation and length, and creates temporary clobs. Clobs of other classes get null instead of a
 * locator.
 */
package ru.fentetec.platform.core.postgre.runtime.type;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.AbstractClob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.hibernate.dialect.PgClobCustom;

public class PostgreSQLClobFactory implements Clob.Factory {

    public boolean isSuitableFor(Object obj) {
        if (obj instanceof Connection) {
            return unwrapConnection((Connection) obj) != null;
        } else {
            return obj instanceof PgClobCustom;
        }
    }

    /**
     * The locator answers open, non-empty and temporary as fixed values, independent of the clob's
     * content.
     */
    private class PostgreSQLClobLocator implements Clob.Locator {

        private PgClobCustom nativeClob;

        public PostgreSQLClobLocator(PgClobCustom clob) {
            this.nativeClob = clob;
        }

        @Override
        public Clob.Factory getFactory() {
            return PostgreSQLClobFactory.this;
        }

        public void open(AbstractClob.Mode mode) throws SQLException {
            throw new NotImplemented("PostgreSQLClobLocator.open");
        }

        public void close() throws SQLException {
            throw new NotImplemented("PostgreSQLClobLocator.close");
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
         * Returns the wrapped clob's whole text through its own getString, with no position or
         * length arguments.
         */
        public String getString() throws SQLException {
            return this.nativeClob.getString();
        }

        public void setString(long i, String string) throws SQLException {
            this.nativeClob.setString(i, string);
        }

        public int getChunkSize() throws SQLException {
            throw new NotImplemented("PostgreSQLClobLocator.getChunkSize");
        }

        public void truncate(long length) throws SQLException {
            this.nativeClob.truncate(length);
        }

        public long length() throws SQLException {
            return this.nativeClob.length();
        }

        public java.sql.Clob getLob() {
            return this.nativeClob;
        }
    }

    @Override
    public Clob.Locator createLocator(java.sql.Clob clob) {
        return clob instanceof PgClobCustom ? new PostgreSQLClobLocator((PgClobCustom) clob) : null;
    }

    public java.sql.Clob createEmptyLob() throws SQLException {
        throw new NotImplemented("PostgreSQLClobFactory.createEmptyLob");
    }

    /**
     * A non-PostgreSQL connection yields null; otherwise a new PgClobCustom is built without using
     * the connection.
     */
    public java.sql.Clob createTemporaryLob(Connection connection) throws SQLException {
        BaseConnection pcn = unwrapConnection(connection);
        if (pcn == null) {
            return null;
        }
        return new PgClobCustom();
    }

    /**
     * Any SQLException raised during the wrapper check is caught and reported as null.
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
