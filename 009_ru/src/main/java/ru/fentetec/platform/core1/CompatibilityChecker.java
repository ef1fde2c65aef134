package ru.fentetec.platform.core1;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * Проверка наличия Оракл-функционала у соединений, выражений и результатов запросов.
 *
 */
public class CompatibilityChecker {

  /**
   * Проверяет, имеет ли соединение дата сорса, привязанного к классу, функционал Оракла.
   */
  public static boolean check(String classId) {

    // True only when the connection, or a wrapper chain around it, exposes OracleConnection. SQL
    // errors become an unchecked CoreRuntimeException.
    BusinessDAO dao = DataSourceService.getClassDAO(classId);
    try {
      return dao.getCurrentConnection().isWrapperFor(OracleConnection.class);
    }
    catch(SQLException e) {
      throw new CoreRuntimeException(e);
    }
  }

  /**
   * Проверяет PreparedStatement - имеет ли он Оракл-функционал.
   */
  public static boolean check(PreparedStatement ps) {

    try {
      // Callers may unwrap to OraclePreparedStatement only after a true result.
      return ps.isWrapperFor(OraclePreparedStatement.class);
    }
    catch(SQLException e) {
      throw new CoreRuntimeException(e);
    }
  }

  /**
   * Проверяет ResultSet - имеет ли он Оракл-функционал.
   */
  public static boolean check(ResultSet rs) {

    try {
      // Same rule for result sets and OracleResultSet.
      return rs.isWrapperFor(OracleResultSet.class);
    }
    catch(SQLException e) {
      throw new CoreRuntimeException(e);
    }
  }
}
