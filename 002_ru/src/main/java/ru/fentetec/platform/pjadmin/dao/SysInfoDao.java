/*
 * Runs procedures and functions of the sysinfo and opt_mgr database packages over one JDBC
 * connection, each time through a fresh CallableStatement built from a fixed call string. Each
 * call is wrapped in CoreDao.debugBeginSqlQuery and debugEndSqlQuery, which list parameters by
 * their placeholder positions so the log lines up with the statement. Boolean arguments are sent
 * as 0 or 1, and the call text turns them back into booleans with (? <> 0). Methods that check
 * init first return a sentinel (-1, null, false or an empty string) when the connection is missing
 * or closed. Stored data is read by calling openData, then getDataSize or readData with the
 * returned handle, then closeData.
 */
package ru.fentetec.platform.pjadmin.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.Version;
import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;

public class SysInfoDao implements IPackMgr {
  private static final String COMPILE_OPTIONS = "begin opt_mgr.compile_options(?, ?, (? <> 0)); end;";
  /**
   * The fourth argument of check_value is fixed to false in the call text, so callers control only
   * force and sysOnly.
   */
  private static final String CHECK_VALUE = "begin ? := sysinfo.check_value(?, (? <> 0), (? <> 0), false); end;";
  private static final String CLEAR_LIC_CACHE = "begin sysinfo.clear_lic_cache(); end;";
  private static final String GET_LIC_VERSION = "begin ? := sysinfo.get_lic_version(); end;";
  private static final String COLLECT_REPORT = "begin sysinfo.collect_report(?); end;";
  private static final String CHECK_OPTIONS = "begin sysinfo.check_options(?, ?, (? <> 0)); end;";
  private static final String FIND_DATA = "begin sysinfo.find_data(?, ?, ?, ?); end;";
  private static final String OPEN_DATA = "begin ? := sysinfo.open_data(?); end;";
  private static final String CLOSE_DATA = "begin ? := sysinfo.close_data(?, (? <> 0)); end;";
  private static final String GET_DATA_SIZE = "begin ? := sysinfo.get_data_size(?); end;";
  private static final String READ_DATA = "begin ? := sysinfo.read_data(?, ?, ?, ?); end;";
  private static final String INIT_OPTION_CONTEXT = "begin sysinfo.init_option_context( (?<>0) ); end;";
  private static final String CALC_VERSION = "begin ? := sysinfo.calc_version(?); end;";
  private final Connection connection;
  /**
   * Cached license version, shared by every instance because it is static; getLicVersion is the
   * only method that assigns it.
   */
  private static String licVersion;

  // Constructors
  public SysInfoDao() {
    // The connection is taken once; later closure is noticed per call, and only by methods that go
    // through init.
    this.connection = StandaloneConnection.get().getConnection();
  }

  public SysInfoDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * True only when the connection is non-null and open; a failing isClosed also counts as
   * unusable.
   */
  public boolean init() {
    boolean result = false;
    if (this.connection != null) {
      try {
        result = (!this.connection.isClosed());
      } catch (SQLException e) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Returns the text the procedure writes to its second, output parameter; if the call throws
   * SQLException, the exception message is returned instead, so SQL errors reach the caller as
   * text.
   */
  public String compileOptions(String id, boolean recompile) {
    // Begin log section
    CoreDao.debugBeginSqlQuery(COMPILE_OPTIONS,
        new Parameter(Type.IN, 1, id),
        new Parameter(Type.IN, 3, (recompile ? "TRUE" : "FALSE"))
    );

    // Database section
    String errorCompile = null;
    try (CallableStatement cs = this.connection.prepareCall(COMPILE_OPTIONS)) {
      cs.setString(1, id);
      cs.registerOutParameter(2, Types.VARCHAR);
      cs.setInt(3, (recompile ? 1 : 0));
      cs.executeUpdate();
      errorCompile = cs.getString(2);
    } catch (SQLException e) {
      errorCompile = e.getMessage();
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 2, errorCompile)
      );
    }
    return errorCompile;
  }

  /**
   * Defaults both force and sysOnly to false.
   */
  public String checkValue(String id) throws SQLException {
    return this.checkValue(id, false, false);
  }

  @Override
  public String checkValue(String id, boolean force) throws SQLException {
    return this.checkValue(id, force, false);
  }

  /**
   * Returns the value of check_value as a string; SQL errors propagate, and the finally block
   * still logs the result, which is still null after a failure.
   */
  @Override
  public String checkValue(String id, boolean force, boolean sysOnly) throws SQLException {

    // Begin log section
    CoreDao.debugBeginSqlQuery(CHECK_VALUE,
        new Parameter(Type.IN, 2, String.valueOf(id)),
        new Parameter(Type.IN, 3, (force ? "TRUE" : "FALSE")),
        new Parameter(Type.IN, 4, (sysOnly ? "TRUE" : "FALSE"))
    );

    // Database section
    String result = null;
    try (CallableStatement cs = this.connection.prepareCall(CHECK_VALUE)) {
      cs.registerOutParameter(1, Types.VARCHAR);
      cs.setString(2, id);
      cs.setInt(3, (force ? 1 : 0));
      cs.setInt(4, (sysOnly ? 1 : 0));
      cs.executeUpdate();
      result = cs.getString(1);
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 1, result)
      );
    }
    return result;
  }

  /**
   * Runs clear_lic_cache with no arguments and lets SQL errors propagate; it does not reset the
   * licVersion field held in this class.
   */
  @Override
  public void clearCache() throws SQLException {
    // Begin log section
    CoreDao.debugBeginSqlQuery(CLEAR_LIC_CACHE);

    // Database section
    try (
        PreparedStatement ps = this.connection.prepareCall(CLEAR_LIC_CACHE)
    ) {
      ps.executeUpdate();
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery();
    }
  }

  /**
   * Maps the database license version to one of the known levels and queries get_lic_version only
   * while the static cache is null or empty; an unusable connection gives an empty string and
   * leaves the cache alone.
   */
  public String getLicVersion() {
    if (!this.init()) {
      return "";
    }
    String result = "";
    if (licVersion == null || licVersion.isEmpty()) {
      // Begin log section
      CoreDao.debugBeginSqlQuery(GET_LIC_VERSION);
      // Database section
      try (CallableStatement cs = this.connection.prepareCall(GET_LIC_VERSION)) {
        cs.registerOutParameter(1, Types.VARCHAR);
        cs.executeUpdate();
        result = cs.getString(1);
      } catch (SQLException e) {
        // A failed query is only logged, so result stays empty and the mapping below still runs on
        // it.
        Log.get().write(e);
      } finally {
        // End log section
        CoreDao.debugEndSqlQuery(
            new Parameter(Type.OUT, 1, result)
        );
      }
      // Real logic section
      Version currentLicVersion = Lib.text2Version(result == null ? "" : result);
      // Zero or exactly 1.0 maps to 1.0, and values at or above 2.0 round down to the nearest
      // known level.
      if (currentLicVersion.isZero() || currentLicVersion.equals(Lib.text2Version("1.0"))) {
        licVersion = "1.0";
      } else if (currentLicVersion.compareTo(Lib.text2Version("2.0")) >= 0) {
        // Thresholds are tested from highest to lowest, so the first match is the largest level
        // not above the value: 2.7 gives 2.6 and 2.3 gives 2.2.
        if (currentLicVersion.compareTo(Lib.text2Version("2.6")) >= 0) {
          licVersion = "2.6";
        } else {
          if (currentLicVersion.compareTo(Lib.text2Version("2.5")) >= 0) {
            licVersion = "2.5";
          } else {
            if (currentLicVersion.compareTo(Lib.text2Version("2.4")) >= 0) {
              licVersion = "2.4";
            } else {
              if (currentLicVersion.compareTo(Lib.text2Version("2.2")) >= 0) {
                licVersion = "2.2";
              } else {
                // In the range from 2.0 up to 2.2, only an exact 2.1 keeps its number; any other
                // value there becomes 2.0.
                if (currentLicVersion.equals(Lib.text2Version("2.1"))) {
                  licVersion = "2.1";
                } else {
                  licVersion = "2.0";
                }
              }
            }
          }
        }
      }
    }
    // Returns the cached value, so later calls skip the database while the field holds a non-empty
    // string.
    return licVersion;
  }

  public boolean initOptionContext() {
    return this.initOptionContext(false);
  }

  /**
   * Returns false when the connection is unusable or the call fails, and logs the failure only at
   * DEBUG level; true means init_option_context ran to completion.
   */
  public boolean initOptionContext(boolean force) {
    if (!this.init()) {
      return false;
    }

    // Begin log section
    CoreDao.debugBeginSqlQuery(INIT_OPTION_CONTEXT,
        new Parameter(Type.IN, 1, force)
    );

    // Database section
    try (
        PreparedStatement ps = this.connection.prepareCall(INIT_OPTION_CONTEXT)
    ) {
      ps.setInt(1, (force ? 1 : 0));
      ps.executeUpdate();
    } catch (SQLException e) {
      Log.get().write(e.getMessage(), e, Level.DEBUG);
      return false;
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery();
    }
    return true;

  }

  /**
   * Runs collect_report for the id without an init check; errors are logged and not rethrown, and
   * nothing is returned, so callers cannot tell whether it worked.
   */
  public void collectReport(String id) {
    // Begin log section
    CoreDao.debugBeginSqlQuery(COLLECT_REPORT,
        new Parameter(Type.IN, 1, String.valueOf(id))
    );

    // Database section
    try (
        CallableStatement cs = this.connection.prepareCall(COLLECT_REPORT)
    ) {
      cs.setString(1, id);
      cs.executeUpdate();
    } catch (SQLException e) {
      Log.get().write(e);
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery();
    }
  }

  /**
   * Works like compileOptions but calls sysinfo.check_options and catches any Exception, returning
   * that exception's message as the result.
   */
  public String checkOptions(String id, boolean force) {
    // Begin log section
    CoreDao.debugBeginSqlQuery(CHECK_OPTIONS,
        new Parameter(Type.IN, 1, id),
        new Parameter(Type.IN, 3, (force ? "TRUE" : "FALSE"))
    );

    // Database section
    String errorCompile = null;
    try (
        CallableStatement cs = this.connection.prepareCall(CHECK_OPTIONS)
    ) {
      cs.setString(1, id);
      cs.registerOutParameter(2, Types.VARCHAR);
      cs.setInt(3, (force ? 1 : 0));
      cs.executeUpdate();
      errorCompile = cs.getString(2);
    } catch (Exception e) {
      errorCompile = e.getMessage();
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 2, errorCompile)
      );
    }
    return errorCompile;
  }

  /**
   * Returns the first parameter, which the procedure fills as an output; the log lists it as INOUT
   * with an empty starting value, and SQL errors propagate.
   */
  public String findData(String id, String type, String status)
      throws SQLException {
    // Begin log section
    CoreDao.debugBeginSqlQuery(FIND_DATA,
        new Parameter(Type.INOUT, 1, ""),
        new Parameter(Type.IN, 2, id),
        new Parameter(Type.IN, 3, type),
        new Parameter(Type.IN, 4, status)
    );

    // Database section
    String result = "";
    try (
        CallableStatement cs = this.connection.prepareCall(FIND_DATA)
    ) {
      cs.registerOutParameter(1, Types.VARCHAR);
      cs.setString(2, id);
      cs.setString(3, type);
      cs.setString(4, status);
      cs.execute();
      result = cs.getString(1);
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.INOUT, 1, String.valueOf(result))
      );
    }
    return result;
  }

  /**
   * Returns the integer handle from open_data; an unusable connection or any exception gives -1,
   * so callers must test for -1 because nothing is thrown.
   */
  @Override
  public int openData(String id) throws SQLException {
    if (!this.init()) {
      return -1;
    }

    // Begin log section
    CoreDao.debugBeginSqlQuery(OPEN_DATA,
        new Parameter(Type.IN, 2, id)
    );

    // Database section
    int result = -1;
    try (
        CallableStatement cs = this.connection.prepareCall(OPEN_DATA)
    ) {
      cs.registerOutParameter(1, Types.INTEGER);
      cs.setString(2, id);
      cs.execute();
      result = cs.getInt(1);
    } catch (Exception e) {
      // nothing
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 1, String.valueOf(result))
      );
    }
    return result;
  }

  /**
   * Closes a handle from openData and commits when commit is true; returns the function value, or
   * -1 on an unusable connection or any exception, and the boxed result is never null.
   */
  @Override
  public Integer closeData(int handle, boolean commit) throws SQLException {
    if (!this.init()) {
      return -1;
    }
    // Begin log section
    CoreDao.debugBeginSqlQuery(CLOSE_DATA,
        new Parameter(Type.IN, 2, String.valueOf(handle)),
        new Parameter(Type.IN, 3, (commit ? "TRUE" : "FALSE"))
    );

    // Database section
    Integer result = -1;
    try (
        CallableStatement cs = this.connection.prepareCall(CLOSE_DATA)
    ) {
      cs.registerOutParameter(1, Types.INTEGER);
      cs.setInt(2, handle);
      cs.setInt(3, (commit ? 1 : 0));
      cs.execute();
      result = cs.getInt(1);
    } catch (Exception e) {
      //nothing
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 1, (result == null ? "null" : String.valueOf(result)))
      );
    }
    return result;
  }

  /**
   * Returns the size reported for an open handle, or -1 when the connection is unusable or the
   * call fails.
   */
  @Override
  public int getDataSize(int handle) throws SQLException {
    if (!this.init()) {
      return -1;
    }
    // Begin log section
    CoreDao.debugBeginSqlQuery(GET_DATA_SIZE,
        new Parameter(Type.IN, 2, String.valueOf(handle))
    );

    // Database section
    int result = -1;
    try (
        CallableStatement cs = this.connection.prepareCall(GET_DATA_SIZE)
    ) {
      cs.registerOutParameter(1, Types.INTEGER);
      cs.setInt(2, handle);
      cs.execute();
      result = cs.getInt(1);
    } catch (Exception e) {
      // nothing
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 1, String.valueOf(result))
      );
    }
    return result;
  }

  /**
   * Reads with size and position bound as SQL NULL, so read_data decides what those mean.
   */
  @Override
  public int readData(int handle, WrapClass<byte[]> data) throws SQLException {
    return this.readData(handle, data, null, null);
  }

  /**
   * Returns the value of read_data and puts the bytes of its third, VARBINARY output parameter
   * into data; on failure it returns -1 and data keeps its earlier value.
   */
  public int readData(int handle, WrapClass<byte[]> data, Integer size,
      Integer pos)
      throws SQLException {
    if (!this.init()) {
      return -1;
    }
    // Begin log section
    CoreDao.debugBeginSqlQuery(READ_DATA,
        new Parameter(Type.IN, 2, String.valueOf(handle)),
        new Parameter(Type.INOUT, 3, ""),
        new Parameter(Type.IN, 4, (size == null ? "" : String.valueOf(size))),
        new Parameter(Type.IN, 5, (pos == null ? "" : String.valueOf(pos)))
    );

    // Database section
    int result = -1;
    try (CallableStatement cs = this.connection.prepareCall(READ_DATA)) {
      cs.registerOutParameter(1, Types.INTEGER);
      cs.setInt(2, handle);
      cs.registerOutParameter(3, Types.VARBINARY);
      // A null size or pos is bound as SQL NULL rather than as a number.
      if (size == null) {
        cs.setNull(4, Types.INTEGER);
      } else {
        cs.setInt(4, size);
      }
      if (pos == null) {
        cs.setNull(5, Types.INTEGER);
      } else {
        cs.setInt(5, pos);
      }
      cs.execute();
      result = cs.getInt(1);
      // Runs only after a successful execute, so a failed call never overwrites data.
      data.setValue(cs.getBytes(3));
    } catch (Exception e) {
      // nothing
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 1, String.valueOf(result)),
          new Parameter(Type.INOUT, 3,
              String.valueOf(data))
      );
    }
    return result;
  }

  /**
   * Returns the version string from calc_version, or null when the connection is unusable or the
   * call fails.
   */
  public String calcVersion(String id) {
    if (!this.init()) {
      return null;
    }
    // Begin log section
    CoreDao.debugBeginSqlQuery(CALC_VERSION,
        new Parameter(Type.IN, 2, id)
    );

    // Database section
    String result = null;
    try (
        CallableStatement cs = this.connection.prepareCall(CALC_VERSION)
    ) {
      cs.registerOutParameter(1, Types.VARCHAR);
      cs.setString(2, id);
      cs.execute();
      result = cs.getString(1);
    } catch (Exception e) {
      // nothing
    } finally {
      // End log section
      CoreDao.debugEndSqlQuery(
          new Parameter(Type.OUT, 1, result)
      );
    }
    return result;
  }

  @Override
  public int openData(String id, DBMS_LOB mode) throws SQLException {
    throw new SQLException("Method SysInfo.openData(id, mode) not implemeted");
  }

  @Override
  public void setData(String id, String dataType, String description,
      Date validFrom, Date validTo)
      throws SQLException {
    throw new SQLException("Method SysInfo.setData not implemeted");
  }

  @Override
  public int clearData(int handle) throws SQLException {
    throw new SQLException("Method SysInfo.clearData not implemeted");
  }

  @Override
  public int writeData(int handle, byte[] data, int size) throws SQLException {
    throw new SQLException("Method SysInfo.writeData not implemeted");
  }

}
