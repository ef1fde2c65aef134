/*
 * Lets DMLReturningQuery drive Oracle's DML-returning feature on a plain PreparedStatement. Each
 * method unwraps the statement to OraclePreparedStatement, so isSuitableFor must succeed before
 * the other methods are used.
 */
package ru.fentetec.platform.core.oracle.runtime.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

import ru.fentetec.platform.hibernate.DMLReturningQuery;

public class DMLReturningQueryService implements DMLReturningQuery.Service {

    @Override
    public boolean isSuitableFor( PreparedStatement ps ) {
        try {
            return ps.isWrapperFor( OraclePreparedStatement.class );
        }
        catch ( SQLException e ) {
            // isSuitableFor declares no checked exception, so a failed wrapper check is rethrown
            // unchecked.
            throw new RuntimeException( e );
        }
    }

    @Override
    public void registerReturnParameter( PreparedStatement ps, int index, int type ) throws SQLException {
        ps.unwrap( OraclePreparedStatement.class ).registerReturnParameter( index, type );
    }

    @Override
    public ResultSet getReturnResultSet( PreparedStatement ps ) throws SQLException {
        return ps.unwrap( OraclePreparedStatement.class ).getReturnResultSet();
    }

    @Override
    public int executeUpdate( PreparedStatement ps ) throws SQLException {
        return ps.executeUpdate();
    }

}
