package ru.fentetec.platform.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.ScrollableResults;

/**
 * Register methods return DMLReturningQuery so they can be chained before getReturnResults is
 * called.
 */
public interface DMLReturningQuery extends ExtendedSQLQuery {

    /**
     * Registers and reads the returned values through a database driver. The query uses the
     * first loaded service that accepts its statement.
     */
    public interface Service {

        public boolean isSuitableFor(PreparedStatement ps) throws SQLException;

        /**
         * index is the bind index of the returned value, sqlType a java.sql.Types constant.
         */
        public void registerReturnParameter(PreparedStatement ps, int index, int sqlType) throws SQLException;

        /**
         * The returned values, one column per registered parameter in registration order.
         */
        public ResultSet getReturnResultSet(PreparedStatement ps) throws SQLException;

        public default int executeUpdate(PreparedStatement ps) throws SQLException {
            return ps.executeUpdate();
        }
    }

    public DMLReturningQuery registerReturnString(
            int position);

    public DMLReturningQuery registerReturnBigDecimal(
            int position);

    public DMLReturningQuery registerReturnTimestamp(
            int position);

    public DMLReturningQuery registerReturnClob(
            int position);

    public DMLReturningQuery registerReturnBlob(
            int position);

    public DMLReturningQuery registerReturnRaw(
            int position);

    public ScrollableResults getReturnResults();

}
