package ru.fentetec.platform.core.oracle.runtime.sql;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

import ru.fentetec.platform.core.dao.sql.AbstractPreparedStatementWrapper;
import ru.fentetec.platform.core.dao.sql.DMLReturningStatement;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimePreparedStatementAdapter;
import ru.fentetec.platform.core.runtime.type.Array;

public class OraclePreparedStatementWrapper extends OracleStatementWrapper
        implements AbstractPreparedStatementWrapper, DMLReturningStatement {

    /**
     * True between addBatch and executeBatch. While true, temporary LOBs bound to one parameter
     * pile up instead of replacing each other.
     */
    protected boolean isBatch = false;

    private class CoreRuntimeAdapter extends CoreRuntimePreparedStatementAdapter.Default {

        public CoreRuntimeAdapter() {
            super( OraclePreparedStatementWrapper.this );
        }

        @Override
        public void writeArray( int column, Array<?, ?, ?> v, String typeName ) throws SQLException {
            final ARRAY array;
            // A null Array or one whose value is null binds SQL NULL of type ARRAY. Otherwise an
            // oracle.sql.ARRAY is built for typeName.
            if ( v != null && !v.isNull_booleanValue() ) {
                ArrayDescriptor desc = new ArrayDescriptor( typeName, ps.getConnection() );
                array = new ARRAY( desc, ps.getConnection(), v.toArray() );
            }
            else {
                array = null;
            }
            if ( array == null )
                ps.setNull( column, Types.ARRAY );
            else
                ps.setArray( column, array );
        }
    }

    private boolean dmlReturning = false;
    private int dmlReturningRows = 0;
    private PreparedStatement statement;

    public OraclePreparedStatementWrapper( PreparedStatement statement ) {
        super( statement );
        this.statement = statement;
    }

    @Override
    public void addBatch() throws SQLException {
        // Set before delegating so that LOBs bound for the next row are kept until the batch runs.
        isBatch = true;
        AbstractPreparedStatementWrapper.super.addBatch();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        isBatch = false;
        return super.executeBatch();
    }

    @Override
    public PreparedStatement getWrappedStatement() {
        return statement;
    }

    @Override
    public void setBlob( int parameterIndex, Blob x ) throws SQLException {
        statement.setBlob( parameterIndex, x );

        // Only temporary LOBs are tracked, so this wrapper frees them when a later non-batch bind
        // replaces them or when it closes.
        registerTemporaryBlob( parameterIndex, x );
    }

    protected void registerTemporaryBlob( int parameterIndex, Blob x ) throws SQLException {
        try {
            // A Blob that is not an oracle.sql.BLOB fails the cast. The exception is caught and
            // the Blob is not tracked.
            if ( x != null && ( (BLOB) x ).isTemporary() ) {
                temporaryBlobs.put( parameterIndex, x, isBatch );
            }
        }
        catch ( Exception ignore ) {
            // not a registrable temporary LOB
        }
    }

    @Override
    public void setClob( int parameterIndex, Clob x ) throws SQLException {
        statement.setClob( parameterIndex, x );

        registerTemporaryClob( parameterIndex, x );
    }

    protected void registerTemporaryClob( int parameterIndex, Clob x ) throws SQLException {
        try {
            // A Clob that is not an oracle.sql.CLOB fails the cast. The exception is caught and
            // the Clob is not tracked.
            if ( x != null && ( (CLOB) x ).isTemporary() ) {
                temporaryClobs.put( parameterIndex, x, isBatch );
            }
        }
        catch ( Exception ignore ) {
            // not a registrable temporary LOB
        }
    }

    @Override
    public void setTime( int parameterIndex, Time x ) throws SQLException {
        // The Time's millisecond value is bound as a Timestamp with target type DATE.
        statement.setObject( parameterIndex, new Timestamp( x.getTime() ), Types.DATE );
    }

    /**
     * Returns true if this either implements the interface argument or is directly or indirectly a wrapper for an object
     * that does. Returns false otherwise. If this implements the interface then return true, else if this is a wrapper
     * then return the result of recursively calling isWrapperFor on the wrapped object. If this does not implement the
     * interface and is not a wrapper, return false. This method should be implemented as a low-cost operation compared
     * to unwrap so that callers can use this method to avoid expensive unwrap calls that may fail. If this method
     * returns true then calling unwrap with the same argument should succeed.
     *
     * @param iface a Class defining an interface.
     * @return true if this implements the interface or directly or indirectly wraps an object that does.
     * @throws java.sql.SQLException if an error occurs while determining whether this is a wrapper for an object with
     *                               the given interface.
     */
    @Override
    public boolean isWrapperFor( Class<?> iface ) throws SQLException {
        // These answers must match unwrap below, where each of these types is served by this
        // object or its adapter.
        if ( iface.equals( OraclePreparedStatementWrapper.class ) || iface.equals( DMLReturningStatement.class ) ) {
            return true;
        }
        else if ( iface.equals( CoreRuntimePreparedStatementAdapter.class ) ) {
            return true;
        }
        else {
            return super.isWrapperFor( iface );
        }
    }

    /**
     * Returns an object that implements the given interface to allow access to non-standard methods, or standard methods
     * not exposed by the proxy. The result may be either the object found to implement the interface or a proxy for
     * that object. If the receiver implements the interface then that is the object. If the receiver is a wrapper and
     * the wrapped object implements the interface then that is the object. Otherwise the object is the result of
     * calling unwrap recursively on the wrapped object. If the receiver is not a wrapper and does not implement the
     * interface, then an SQLException is thrown.
     *
     * @param iface A Class defining an interface that the result must implement.
     * @return an object that implements the interface. May be a proxy for the actual implementing object.
     * @throws java.sql.SQLException If no object found that implements the interface
     */
    @Override
    @SuppressWarnings( "unchecked" )
    public <T> T unwrap( Class<T> iface ) throws SQLException {
        if ( iface.equals( OraclePreparedStatementWrapper.class ) || iface.equals( DMLReturningStatement.class ) ) {
            return iface.cast( this );
        }
        else if ( iface.equals( CoreRuntimePreparedStatementAdapter.class ) ) {
            // Each call returns a new adapter bound to this wrapper.
            return iface.cast( new CoreRuntimeAdapter() );
        }
        else {
            return super.unwrap( iface );
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // Once a return parameter is registered, the statement runs as an update. The driver's
        // return result set is handed back in place of a query result.
        if ( dmlReturning ) {
            dmlReturningRows = AbstractPreparedStatementWrapper.super.executeUpdate();
            return unwrap( OraclePreparedStatement.class ).getReturnResultSet();
        }
        else {
            return AbstractPreparedStatementWrapper.super.executeQuery();
        }
    }

    @Override
    public void registerReturnParameter( int index, int type ) throws SQLException {
        // Nothing here resets this flag, so it stays set for the life of this statement.
        dmlReturning = true;
        unwrap( OraclePreparedStatement.class ).registerReturnParameter( index, type );
    }

    @Override
    public int getReturnRowsCount() {
        // Stays 0 until executeQuery has run in returning mode.
        return dmlReturningRows;
    }

}
