/*
 * Connects the DML-returning query support to the Oracle JDBC driver's return-parameter feature. A
 * statement is suitable only if it wraps an OraclePreparedStatement, and the other two methods
 * unwrap it again on each call.
 */
package ru.fentetec.platform.oracle.runtime.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

import ru.fentetec.platform.hibernate.impl.DMLReturningQueryImpl;

public class DMLReturningQueryService implements DMLReturningQueryImpl.Service {
  @Override
  public boolean isSuitableFor(PreparedStatement ps) throws SQLException {
    return ps.isWrapperFor(OraclePreparedStatement.class);
  }

  @Override
  public void registerReturnParameter(PreparedStatement ps, int index, int type) throws SQLException {
    // This unwraps without checking first, so callers should call isSuitableFor before it; on any
    // other statement, unwrap fails with an SQLException.
    ps.unwrap(OraclePreparedStatement.class).registerReturnParameter(index, type);
  }

  @Override
  public ResultSet getReturnResultSet(PreparedStatement ps) throws SQLException {
    return ps.unwrap(OraclePreparedStatement.class).getReturnResultSet();
  }
}
