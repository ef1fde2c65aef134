/*
 * Calls the database package opt_mgr through JDBC to check option values, store and delete option
 * data, move binary option data through integer handles, upload option and object lists as PL/SQL
 * index tables, install options and read license parameters. Every public call except clearCache
 * first runs init(), which checks that the connection is open and reloads the license version into
 * mLicVersion. That version then picks between alternative SQL texts and argument counts. Each
 * statement that runs is preceded by debugBeginSqlQuery and followed, in a finally block, by
 * debugEndSqlQuery, using the same positional indexes as the JDBC binds. For binary data, openData
 * returns a handle that clearData, writeData, readData and getDataSize take, and closeData
 * finishes it with a commit flag.
 */
package ru.fentetec.platform.pjadmin.dao;

import static ru.fentetec.platform.pjadmin.dao.CoreDao.debugBeginSqlQuery;
import static ru.fentetec.platform.pjadmin.dao.CoreDao.debugEndSqlQuery;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;

import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.internal.QualifiedName;

/**
 * Данная реализация позволяет взаимодействовать с пакетом opt_mgr (функции, процедуры...)
 */
@SuppressWarnings("Duplicates")
public class OptMgrDao implements IPackMgr{

    /**
     * PL/SQL blocks are bound by position. In the forms that begin with "? :=", position 1 is the
     * function result, so their inputs start at position 2.
     */
    private static final String CLEAR_CACHE = "begin opt_mgr.clear_cache(); end;";
    private static final String DELETE_OPTIONS = "begin opt_mgr.delete_options(?); end;";
    private static final String SET_DATA_STATUS = "begin opt_mgr.set_data_status(?, ?); end;";
    private static final String SET_DATA = "begin opt_mgr.set_data(?, ?, ?, ?, ?); end;";
    /**
     * String.format fills %s with the LOB mode value before prepareCall, so the mode is part of
     * the SQL text and is not bound.
     */
    private static final String OPEN_DATA = "begin ? := opt_mgr.open_data(?, %s); end;";
    private static final String CLEAR_DATA = "begin ? := opt_mgr.clear_data(?, ?); end;";
    private static final String WRITE_DATA = "begin ? := opt_mgr.write_data(?, ?, ?, ?); end;";
    private static final String READ_DATA = "begin ? := opt_mgr.read_data(?, ?, ?, ?); end;";
    private static final String CLOSE_DATA = "begin ? := opt_mgr.close_data(?, (? <> 0)); end;"; // iCommit != 0; --> (i_Commit <> 0)
    /**
     * The 13-argument form is used only when the license version is exactly "1.0".
     * PREPARE_OPTIONS2 adds two table arguments for the licensed and local application values.
     */
    private static final String PREPARE_OPTIONS = "begin opt_mgr. prepare_options((? <> 0), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;";
    private static final String PREPARE_OPTIONS2 = "begin opt_mgr.prepare_options((? <> 0), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;";
    private static final String PREPARE_OBJECTS = "begin opt_mgr.prepare_objects((? <> 0), ?, ?, ?, ?); end;";
    private static final String INSTALL_OPTIONS1 = "begin opt_mgr.install_options(); end;";
    private static final String INSTALL_OPTIONS2 = "begin opt_mgr.install_options(?); end;";
    private static final String GET_LIMIT = "begin ? := opt_mgr.get_limit(?); end;";
    private static final String GET_DATA_SIZE = "begin ? := opt_mgr.get_data_size(?); end;";

    /**
     * A plain query rather than a PL/SQL block; it returns every option id except REPORT.
     */
    private static final String SYSTEM_OPTIONS = "select id from system_options where id <> 'REPORT'";
    private static final String CHECK_VALUE = "begin ? := opt_mgr.check_value(?, (? <> 0), (? <> 0)); end;";
    /**
     * Same as CHECK_VALUE but with a fixed false as a fourth argument; checkValue uses it when the
     * license version is 2.1 or higher.
     */
    private static final String CHECK_VALUE_2_1 = "begin ? := opt_mgr.check_value(?, (? <> 0), (? <> 0), false); end;";
    /**
     * Two-branch query. First come license_params rows with no matching system_options row, with
     * level -1 and every option column null. Then the system_options tree is walked from rows with
     * no parent through connect by, outer-joined to license_params so that options without
     * parameters keep a null limit and usage. Both %s slots take the schema owner.
     */
    private static final String LICENSE_PARAMS_1_0 = "select -1 \"level\", lp.id, lp.limit, lp.usage, lp.usage_date \"usagedate\", lp.warning_value \"warningvalue\", lp.status \"parstatus\", lp.crc_row \"parcrcrow\", null \"parentid\", null \"name\", null \"opttype\", null \"checktype\", null \"sql\", null \"optcrcrow\", null \"crctree\", null \"crcobj\", null \"required\", null \"version\", null \"versionsql\", null \"value\", null \"valuebound\", null \"optstatus\", sys_context('%s_OPTIONS',lp.id || '.U') \"UsageAppFromContext\" from license_params lp where not exists (select 1 from system_options so where lp.id = so.id) union all select level, so.id, lp.limit, lp.usage, lp.usage_date \"usagedate\", lp.warning_value \"warningvalue\", lp.status \"parstatus\", lp.crc_row \"parcrcrow\", so.parent_id \"parentid\", so.name, so.type \"opttype\", so.check_type \"checktype\", so.get_sql \"sql\", so.crc_row \"optcrcrow\", so.crc_tree \"crctree\", so.crc_obj \"crcobj\", so.required, so.version, so.ver_sql \"versionsql\", so.value, so.bound_value \"valuebound\", so.status \"optstatus\", sys_context('%s_OPTIONS',so.id || '.U') \"UsageAppFromContext\" from license_params lp, system_options so where so.id = lp.id(+) start with parent_id is null connect by prior so.id = so.parent_id";
    /**
     * Form for license version 2.0 and later: the same two branches plus the columns apicheck,
     * licensed, local and base, which are null in the first branch.
     */
    private static final String LICENSE_PARAMS_2_0 = "select -1 \"level\", lp.id, lp.limit, lp.usage, lp.usage_date \"usagedate\", lp.warning_value \"warningvalue\", lp.status \"parstatus\", lp.crc_row \"parcrcrow\", lp.api_check \"apicheck\", null \"parentid\", null \"name\", null \"opttype\", null \"checktype\", null \"sql\", null \"optcrcrow\", null \"crctree\", null \"crcobj\", null \"required\", null \"version\", null \"versionsql\", null \"value\", null \"valuebound\", null \"optstatus\", null \"licensed\", null \"local\", null \"base\", sys_context('%s_OPTIONS',lp.id || '.U') \"UsageAppFromContext\" from license_params lp where not exists (select 1 from system_options so where lp.id = so.id) union all select level, so.id, lp.limit, lp.usage, lp.usage_date \"usagedate\", lp.warning_value \"warningvalue\", lp.status \"parstatus\", lp.crc_row \"parcrcrow\", lp.api_check \"apicheck\", so.parent_id \"parentid\", so.name, so.type \"opttype\", so.check_type \"checktype\", so.get_sql \"sql\", so.crc_row \"optcrcrow\", so.crc_tree \"crctree\", so.crc_obj \"crcobj\", so.required, so.version, so.ver_sql \"versionsql\", so.value, so.bound_value \"valuebound\", so.status \"optstatus\", so.licensed \"licensed\", so.loc \"local\", so.base \"base\", sys_context('%s_OPTIONS',so.id || '.U') \"UsageAppFromContext\" from license_params lp, system_options so where so.id = lp.id(+) start with parent_id is null connect by prior so.id = so.parent_id";

    /**
     * Either the StandaloneConnection connection or one given by the caller. It is never
     * reassigned and never closed in this class.
     */
    private final Connection connection;
    /**
     * License version text loaded by init(). checkValue, prepareOptions, installOptions and
     * getLicenseParams read it to choose SQL forms. It stays null until init() first succeeds.
     */
    private String mLicVersion;

    public OptMgrDao() {
        connection = StandaloneConnection.get().getConnection();
    }

    public OptMgrDao(Connection connection) {
        this.connection = connection;
    }

    /**
     * Returns true only for a non-null, open connection; an SQLException from isClosed counts as
     * closed. On success it reloads mLicVersion through a new SysInfoDao on every call instead of
     * caching it.
     */
    public boolean init() {
        boolean result = false;
        try {
            if (connection != null) {
                result = !connection.isClosed();
            }
        } catch (SQLException e) {
            result = false;
        }
        if (result) {
            mLicVersion = new SysInfoDao().getLicVersion();
        }
        return result;
    }

    /**
     * Returns an empty list when init fails. On an SQL error the error is logged and the ids read
     * so far are returned, so callers cannot tell a partial list from a full one.
     */
    public List<String> getSystemOptions(){
        if(!init()) return new ArrayList<>();
        debugBeginSqlQuery(SYSTEM_OPTIONS);
        ArrayList<String> ids = new ArrayList<>();
        try (CallableStatement cs = connection.prepareCall(SYSTEM_OPTIONS)) {
            try (ResultSet rs = cs.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            Log.get().write(e);
            return ids;
        } finally {
            CoreDao.debugEndSqlQuery();
        }
        return ids;
    }

    /**
     * Delegates with force and sysOnly both false.
     */
    public String checkValue(String id) throws SQLException {
        return checkValue(id, false, false);
    }

    @Override
    public String checkValue(String id, boolean force) throws SQLException{
        return checkValue(id, force, false);
    }

    /**
     * Returns null when init fails. The version picks the SQL: mLicVersion "2.1" or "3.0" compares
     * at or above 2.1 and uses CHECK_VALUE_2_1, while "2.0" uses CHECK_VALUE. SQL exceptions
     * propagate after the end log has been written.
     */
    @Override
    public String checkValue(String id, boolean force, boolean sysOnly) throws SQLException {
        if(!init()) return null;
        String sql = CHECK_VALUE;
        if (Lib.text2Version(mLicVersion).compareTo(Lib.text2Version("2.1")) >= 0) {
            sql = CHECK_VALUE_2_1;
        }
        debugBeginSqlQuery(sql
                , new Parameter(Type.IN, 2, String.valueOf(id))
                , new Parameter(Type.IN, 3, force ? "TRUE" : "FALSE")
                , new Parameter(Type.IN, 4, sysOnly ? "TRUE" : "FALSE")
        );
        String result = null;
        try (CallableStatement cs = connection.prepareCall(sql)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, id);
            // Both flags are bound as 1 or 0, because the SQL turns them into BOOLEAN with (? <>
            // 0): 1 gives TRUE and 0 gives FALSE.
            cs.setInt(3, force ? 1 : 0);
            cs.setInt(4, sysOnly ? 1 : 0);
            // executeUpdate runs the anonymous block, and the function result is then read from
            // out parameter 1.
            cs.executeUpdate();
            result = cs.getString(1);
        } finally {
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, result)
            );
        }
        return result;
    }

    /**
     * Runs without init(), so it neither checks the connection nor refreshes mLicVersion. SQL
     * errors propagate to the caller.
     */
    @Override
    public void clearCache() throws SQLException {
        debugBeginSqlQuery(CLEAR_CACHE);
        try (PreparedStatement ps = connection.prepareCall(CLEAR_CACHE)) {
            ps.executeUpdate();
        } finally {
            debugEndSqlQuery();
        }
    }

    /**
     * Returns false when init fails or the call raises an SQLException, which is logged instead of
     * thrown. True means the block ran without error.
     */
    public boolean deleteOptions(String optionId){
        if(!init()) return false;
        debugBeginSqlQuery(DELETE_OPTIONS
                , new Parameter(Type.IN, 1, optionId)
        );
        try (CallableStatement cs = connection.prepareCall(DELETE_OPTIONS)) {
            cs.setString(1, optionId);
            cs.executeUpdate();
        } catch (SQLException e) {
            Log.get().write(e);
            return false;
        } finally {
            debugEndSqlQuery();
        }
        return true;
    }

    /**
     * Does nothing when init fails, without telling the caller. SQL errors propagate.
     */
    public void setDataStatus(String optionId, String status) throws SQLException {
        if(!init()) return;
        debugBeginSqlQuery(SET_DATA_STATUS
                , new Parameter(Type.IN, 1, optionId)
                , new Parameter(Type.IN, 2, status)
        );
        try (CallableStatement cs = connection.prepareCall(SET_DATA_STATUS)) {
            cs.setString(1, optionId);
            cs.setString(2, status);
            cs.executeUpdate();
        }  finally {
            debugEndSqlQuery();
        }
    }

    /**
     * Null dates are bound as SQL NULL and logged as the text NULL. Non-null java.util.Date values
     * are converted to java.sql.Date through their millisecond time.
     */
    @Override
    public void setData(String optionId, String type, String description, java.util.Date validFrom, java.util.Date validTo) throws SQLException {
        if(!init()) return;
        debugBeginSqlQuery(SET_DATA
                , new Parameter(Type.IN,1,optionId)
                , new Parameter(Type.IN,2,type)
                , new Parameter(Type.IN,3,description)
                , new Parameter(Type.IN,4,validFrom!=null?validFrom.toString():"NULL")
                , new Parameter(Type.IN,5,validTo!=null?validTo.toString():"NULL")
        );
        try (CallableStatement cs = connection.prepareCall(SET_DATA)) {
            cs.setString(1, optionId);
            cs.setString(2, type);
            cs.setString(3, description);
            cs.setDate(4, (validFrom!=null?new java.sql.Date(validFrom.getTime()):null));
            cs.setDate(5, (validTo!=null?new java.sql.Date(validTo.getTime()):null));
            cs.executeUpdate();
        }  finally {
            debugEndSqlQuery();
        }
    }

    /**
     * Opens in read-only mode.
     */
    @Override
    public int openData(String id) throws SQLException {
        return openData(id, DBMS_LOB.LOB_READONLY);
    }

    /**
     * Returns -1 when init fails. Otherwise it returns the integer from opt_mgr.open_data
     * unchecked; callers pass it as the handle to the other data calls.
     */
    @Override
    public int openData(String id, IPackMgr.DBMS_LOB mode) throws SQLException {
        if (!init()) return -1;
        debugBeginSqlQuery(
                String.format(OPEN_DATA, mode.value)
                , new Parameter(Type.IN, 2, id)
        );
        // If execute throws, the result stays -1, and that is the value the end log shows.
        int result = -1;
        // The statement text is rebuilt with the same mode, so it matches what was logged.
        try (CallableStatement cs =  connection.prepareCall(String.format(OPEN_DATA, mode.value))) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setString(2, id);
            cs.execute();
            result = cs.getInt(1);
        }  finally {
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, String.valueOf(result))
            );
        }
        return result;
    }

    /**
     * Passes a null size, which is bound as SQL NULL.
     */
    @Override
    public int clearData(int handle) throws SQLException {
        return clearData(handle, null);
    }

    /**
     * Returns -1 when init fails, otherwise the integer returned by opt_mgr.clear_data. A null
     * size is bound as SQL NULL and appears in the log as the text null through String.valueOf.
     */
    public int clearData(int handle, Integer size) throws SQLException {
        if (!init()) return -1;
        debugBeginSqlQuery(CLEAR_DATA
                , new Parameter(Type.IN, 2, String.valueOf(handle))
                , new Parameter(Type.IN, 3, String.valueOf(size))
        );
        int result = -1;
        try (CallableStatement cs = connection.prepareCall(CLEAR_DATA)) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, handle);
            if (size == null) {
                cs.setNull(3, Types.INTEGER);
            } else {
                cs.setInt(3, size);
            }
            cs.execute();
            // Following JDBC, getInt gives 0 when the function returns SQL NULL.
            result = cs.getInt(1);
        }  finally {
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, String.valueOf(result))
            );
        }
        return result;
    }

    /**
     * Writes without a position, so position is bound as SQL NULL.
     */
    @Override
    public int writeData(int handle, byte[] data, int size) throws SQLException {
        return writeData(handle, data, size, null);
    }

    /**
     * size is sent as given and is not checked against data.length. A null position is bound as
     * SQL NULL. The byte contents are logged only as <DATA>. Returns -1 when init fails.
     */
    public int writeData(int handle, byte[] data, int size, Integer position) throws SQLException {
        if (!init()) return -1;
        debugBeginSqlQuery(WRITE_DATA,
                  new Parameter(Type.IN, 2, String.valueOf(handle))
                , new Parameter(Type.IN, 3, "<DATA>")
                , new Parameter(Type.IN, 4, String.valueOf(size))
                , new Parameter(Type.IN, 5, String.valueOf(position))
        );
        int result = -1;
        try (CallableStatement cs = connection.prepareCall(WRITE_DATA)) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, handle);
            cs.setBytes(3, data);
            cs.setInt(4, size);
            if (position == null) {
                cs.setNull(5, Types.INTEGER);
            } else {
                cs.setInt(5, position);
            }

            cs.execute();
            result = cs.getInt(1);
        }  finally {
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, String.valueOf(result))
            );
        }
        return result;
    }

    /**
     * Reads with size and position both null, leaving the amount and the offset to
     * opt_mgr.read_data.
     */
    @Override
    public int readData(int handle, WrapClass<byte[]> data) throws SQLException {
        return readData(handle, data, null, null);
    }

    /**
     * Returns -1 without touching the holder when init fails. The result bytes are stored in the
     * caller's WrapClass holder only after execute succeeds, so the holder is left unchanged if
     * the call throws.
     */
    private int readData(int handle, WrapClass<byte[]> data, Integer size, Integer position) throws SQLException {
        if (!init()) return -1;
        debugBeginSqlQuery(READ_DATA,
                  new Parameter(Type.IN, 2, String.valueOf(handle))
                , new Parameter(Type.INOUT, 3, "<DATA>")
                , new Parameter(Type.IN, 4, String.valueOf(size))
                , new Parameter(Type.IN, 5, String.valueOf(position))
        );
        int result = -1;
        try(CallableStatement cs = connection.prepareCall(READ_DATA)) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, handle);
            // Parameter 3 is registered for output as VARBINARY and gets no input value here.
            cs.registerOutParameter(3, Types.VARBINARY);
            if (size == null) {
                cs.setNull(4, Types.INTEGER);
            } else {
                cs.setInt(4, size);
            }
            if (position == null) {
                cs.setNull(5, Types.INTEGER);
            } else {
                cs.setInt(5, position);
            }
            cs.execute();
            result = cs.getInt(1);

            data.setValue(cs.getBytes(3));
        }  finally {
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, String.valueOf(result))
                    , new Parameter(Type.INOUT, 3, "<DATA>")
            );
        }
        return result;
    }

    /**
     * Returns null only when init fails. After a successful call getInt yields 0 for SQL NULL, so
     * the boxed result is then never null. commit is sent as 1 or 0.
     */
    @Override
    public Integer closeData(int handle, boolean commit) throws SQLException {
        if (!init()) return null;
        debugBeginSqlQuery(CLOSE_DATA
                , new Parameter(Type.IN, 2, String.valueOf(handle))
                , new Parameter(Type.IN, 3, commit ? "TRUE" : "FALSE")
        );
        Integer result = null;
        try (CallableStatement cs = connection.prepareCall(CLOSE_DATA)) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, handle);
            cs.setInt(3, commit ? 1 : 0);
            cs.execute();
            result = cs.getInt(1);
        }  finally {
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, String.valueOf(result))
            );
        }
        return result;
    }

    /**
     * Copies the options into parallel arrays, one slot per option in list order, and binds each
     * array as a PL/SQL index table so that the whole list goes in one call. The log shows only
     * the list size for each table argument.
     */
    public void prepareOptions(boolean init, List<SysOption> options) throws SQLException {
        if (!init()) return;
        if ("1.0".equals(mLicVersion)) {
            debugBeginSqlQuery(PREPARE_OPTIONS
                    , new Parameter(Type.IN, 1, init ? "TRUE" : "FALSE")
                    , new Parameter(Type.IN, 2, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 3, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 4, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 5, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 6, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 7, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 8, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 9, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 10, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 11, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 12, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 13, "OPTIONS.SIZE = " + options.size())
            );
        } else {
            debugBeginSqlQuery(PREPARE_OPTIONS2
                    , new Parameter(Type.IN, 1, init ? "TRUE" : "FALSE")
                    , new Parameter(Type.IN, 2, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 3, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 4, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 5, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 6, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 7, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 8, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 9, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 10, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 11, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 12, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 13, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 14, "OPTIONS.SIZE = " + options.size())
                    , new Parameter(Type.IN, 15, "OPTIONS.SIZE = " + options.size())
            );
        }
        // The Oracle-specific type is needed for setPlsqlIndexTable; a connection of any other
        // type throws ClassCastException here.
        OracleConnection oracleConnection = (OracleConnection) connection;
        int size = options.size();
        String[] optId = new String[size];
        String[] optParentId = new String[size];
        String[] optName = new String[size];
        String[] optType = new String[size];
        String[] optCheckType = new String[size];
        String[] optGetSql = new String[size];
        Long[] optCrcRow = new Long[size];
        Long[] optCrcTree = new Long[size];
        Long[] optCrcObj = new Long[size];
        String[] optRequired = new String[size];
        String[] optVersion = new String[size];
        String[] optVerSql = new String[size];
        // These two arrays are filled only for license version 2.0 or higher; otherwise their
        // slots stay null.
        String[] optLicensed = new String[size];
        String[] optLoc = new String[size];
        int i = 0;
        for (SysOption option : options) {
            optId[i] = option.getId();
            // Options with no parent get an empty parent id.
            optParentId[i] = option.getParent() != null ? option.getParent().getId() : "";
            optName[i] = option.getName();
            optType[i] = option.getOptType();
            optCheckType[i] = option.getCheckType();
            optGetSql[i] = option.getSql();

            // CRC texts are parsed as unsigned 64-bit numbers, so 18446744073709551615 becomes the
            // long -1 and 42 stays 42. An empty text gives null, and text that is not a number
            // throws NumberFormatException.
            optCrcRow[i] = !option.getOptCrcRow().equals("")?Long.parseUnsignedLong(option.getOptCrcRow()):null;
            optCrcTree[i] = !option.getCrcTree().equals("")?Long.parseUnsignedLong(option.getCrcTree()):null;
            optCrcObj[i] = !option.getCrcObj().equals("")?Long.parseUnsignedLong(option.getCrcObj()):null;

            optRequired[i] = option.getRequired();
            optVersion[i] = option.getVersion();
            optVerSql[i] = option.getVersionSQL();
            if (Lib.text2Version(mLicVersion).compareTo(Lib.text2Version("2.0")) >= 0) {
                optLicensed[i] = option.getLicencedApp();
                optLoc[i] = option.getLocalApp();
            }
            i++;
        }
        // Same rule as the logging branch above: exactly "1.0" gets the 13-argument block.
        String sql = "1.0".equals(mLicVersion) ? PREPARE_OPTIONS : PREPARE_OPTIONS2;
        try (OraclePreparedStatement ops = (OraclePreparedStatement) oracleConnection.prepareStatement(sql)) {
            ops.setInt(1, init ? 1 : 0); // BOOLEAN передаётся числом и преобразуется через (? <> 0)
            // For each table, the maximum and the current length are both the list size, so every
            // slot is sent. Only the SQL text column gets an element length of 32000.
            ops.setPlsqlIndexTable(2, optId, optId.length, optId.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(3, optParentId, optParentId.length, optParentId.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(4, optName, optName.length, optName.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(5, optType, optType.length, optType.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(6, optCheckType, optCheckType.length, optCheckType.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(7, optGetSql, optGetSql.length, optGetSql.length,  OracleTypes.VARCHAR, 32000);
            ops.setPlsqlIndexTable(8, optCrcRow, optCrcRow.length, optCrcRow.length, OracleTypes.NUMBER, 0);
            ops.setPlsqlIndexTable(9, optCrcTree, optCrcTree.length, optCrcTree.length, OracleTypes.NUMBER, 0);
            ops.setPlsqlIndexTable(10, optCrcObj, optCrcObj.length, optCrcObj.length,  OracleTypes.NUMBER, 0);
            ops.setPlsqlIndexTable(11, optRequired, optRequired.length, optRequired.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(12, optVersion, optVersion.length, optVersion.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(13, optVerSql, optVerSql.length, optVerSql.length, OracleTypes.VARCHAR, 0);
            // Tables 14 and 15 are bound only from version 2.0 on, matching the two extra
            // placeholders in PREPARE_OPTIONS2.
            if (Lib.text2Version(mLicVersion).compareTo(Lib.text2Version("2.0")) >= 0) {
                ops.setPlsqlIndexTable(14, optLicensed, optLicensed.length, optLicensed.length, OracleTypes.VARCHAR, 0);
                ops.setPlsqlIndexTable(15, optLoc, optLoc.length, optLoc.length, OracleTypes.VARCHAR, 0);
            }

            ops.executeUpdate();
        } finally {
            debugEndSqlQuery();
        }
    }

    /**
     * Splits each qualified name into four segments and sends them as four parallel index tables
     * in one call. An empty list returns after the begin log without calling the package.
     */
    public void prepareObjects(boolean init, List<QualifiedName> objectQualNames) throws SQLException {
        if (!init()) return;
        debugBeginSqlQuery(PREPARE_OBJECTS
                , new Parameter(Type.IN, 1, init ? "TRUE" : "FALSE")
                , new Parameter(Type.IN, 2, "OBJECT.SIZE = " + objectQualNames.size())
                , new Parameter(Type.IN, 3, "OBJECT.SIZE = " + objectQualNames.size())
                , new Parameter(Type.IN, 4, "OBJECT.SIZE = " + objectQualNames.size())
                , new Parameter(Type.IN, 5, "OBJECT.SIZE = " + objectQualNames.size())
        );
        if (objectQualNames.isEmpty()) return;

        OracleConnection oracleConnection = (OracleConnection) connection;
        int size = objectQualNames.size();
        String[] objType = new String[size];
        String[] objClassId = new String[size];
        String[] objShortName = new String[size];
        String[] objOptionId = new String[size];
        int i = 0;
        for (QualifiedName qName : objectQualNames) {
            objType[i] = qName.getSegment(0); //OBJECT.type
            objClassId[i] = qName.getSegment(1); //OBJECT.classId
            objShortName[i] = qName.getSegment(2); //OBJECT.shortName
            objOptionId[i] = qName.getSegment(3); //OBJECT.optionId
            i++;
        }
        try (OraclePreparedStatement ops = (OraclePreparedStatement) oracleConnection.prepareStatement(PREPARE_OBJECTS)) {
            ops.setInt(1, init ? 1 : 0); // BOOLEAN передаётся числом и преобразуется через (? <> 0)
            ops.setPlsqlIndexTable(2, objType, objType.length, objType.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(3, objClassId, objClassId.length, objClassId.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(4, objShortName, objShortName.length, objShortName.length, OracleTypes.VARCHAR, 0);
            ops.setPlsqlIndexTable(5, objOptionId, objOptionId.length, objOptionId.length, OracleTypes.VARCHAR, 0);
            ops.executeUpdate();
        } finally {
            debugEndSqlQuery();
        }
    }

    /**
     * When the version is exactly "1.0", install_options is called with no arguments and base is
     * ignored. Any other version passes base.
     */
    public void installOptions(String base) throws SQLException{
        if (!init()) return;
        if ("1.0".equals(mLicVersion)) {
            debugBeginSqlQuery(INSTALL_OPTIONS1);
            try (PreparedStatement ps = connection.prepareCall(INSTALL_OPTIONS1)) {
                ps.executeUpdate();
            } finally {
                debugEndSqlQuery();
            }
        } else {
            debugBeginSqlQuery(INSTALL_OPTIONS2
                    , new Parameter(Type.IN, 1, base)
            );
            try (PreparedStatement ps = connection.prepareCall(INSTALL_OPTIONS2)) {
                ps.setString(1, base);
                ps.executeUpdate();
            } finally {
                debugEndSqlQuery();
            }
        }

    }

    /**
     * Returns null when init fails. Otherwise it returns the VARCHAR from opt_mgr.get_limit, which
     * may itself be null.
     */
    public String getLimit(String id) throws SQLException {
        if(!init()) return null;
        debugBeginSqlQuery(GET_LIMIT
                , new Parameter(Type.IN, 2, id)
        );
        String result = "";
        try (CallableStatement cs = connection.prepareCall(GET_LIMIT)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, id);
            cs.execute();
            result = cs.getString(1);
        } finally {
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, result)
            );
        }
        return result;
    }

    /**
     * Returns -1 when init fails. Otherwise it returns the integer from opt_mgr.get_data_size for
     * a handle from openData, or 0 if that value is SQL NULL.
     */
    @Override
    public int getDataSize(int handle) throws SQLException {
        if (!init()) return -1;
        debugBeginSqlQuery(GET_DATA_SIZE
                , new Parameter(Type.IN, 2, String.valueOf(handle))
        );
        int result = -1;
        try (CallableStatement cs = connection.prepareCall(GET_DATA_SIZE)) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, handle);
            cs.execute();
            result = cs.getInt(1);
        } finally{
            debugEndSqlQuery(
                    new Parameter(Type.OUT, 1, String.valueOf(result))
            );
        }
        return result;
    }


    /**
     * Appends one map per result row to data without clearing it first. Returns true only after
     * all rows are read. On an SQL error the error is logged, false is returned, and rows added
     * before the error stay in the list.
     */
    public boolean getLicenseParams(final List<HashMap<String, String>> data) {
        if(!init()) return false;
        // The owner fills both %s slots and names the context namespace <owner>_OPTIONS, from
        // which each row's usage is read with the key id.U.
        String owner = StandaloneConnection.get().getOwner();

        String sqlQuery;
        // Only the exact text "1.0" selects the old query. Any other version, including a null
        // one, gets the 2.0 query with the extra columns.
        if ("1.0".equals(mLicVersion)) {
            sqlQuery = String.format(LICENSE_PARAMS_1_0, owner, owner);
        } else {
            sqlQuery = String.format(LICENSE_PARAMS_2_0, owner, owner);
        }
        debugBeginSqlQuery(sqlQuery);
        boolean result = false;
        try( CallableStatement cs = connection.prepareCall(sqlQuery)) {
            try (ResultSet rs = cs.executeQuery()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                while (rs.next()) {
                    HashMap<String, String> dataRow = new HashMap<>();
                    for(int i = 1; i <= rsmd.getColumnCount(); i++){
                        // Keys are column labels in upper case, so the quoted alias "usagedate"
                        // becomes USAGEDATE and the unquoted lp.id gives ID. Values are read as
                        // strings, and SQL NULL gives null.
                        dataRow.put(rsmd.getColumnName(i).toUpperCase(), rs.getString(i));
                    }
                    data.add(dataRow);
                }
                result = true;
            }
        } catch (SQLException e) {
            Log.get().write(e);
        } finally {
            debugEndSqlQuery();
        }
        return result;
    }


}
