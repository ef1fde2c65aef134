/*
 * Static JDBC helpers that run SQL queries and anonymous PL/SQL blocks on a caller-supplied
 * Connection and turn the out parameters or rows into strings, arrays and protocol objects. Almost
 * every method follows one pattern: build the text with $$$ where the schema goes, pass it through
 * JDBCUtil.replaceOwner, bind parameters by position, execute, read the results, and close the
 * statement in a finally block while leaving the connection open. The executeInfoQueryOne and
 * executeInfoQueryGroup helpers serve the many calls that return one or a few VARCHAR values, and
 * decode them with the global NLS conversion. Transactions differ by method: some wrap the server
 * call in a local autonomous procedure so its commit covers only that call, some append
 * cache_mgr.cache_commit on request, and the rest leave committing to the caller. The nested edoc,
 * OLEExchanger and ViewPrint classes group calls for electronic documents, stored binary objects
 * and view print patterns.
 */
package ru.fentetec.platform.core1.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Hex;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.edoc.EdocCertificatesGetResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacro;
import ru.fentetec.platform.web.api.protocol.misc.PrinterDriver;
import ru.fentetec.platform.web.api.protocol.object.BackwardReference;
import ru.fentetec.platform.web.api.protocol.object.ObjectInfo;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBody;
import ru.fentetec.platform.web.api.protocol.report.ReportInfo;
import ru.fentetec.platform.web.api.protocol.view.ComboData;
import ru.fentetec.platform.web.api.protocol.view.PrintPatternColumn;
import ru.fentetec.platform.web.util.Base64;
import ru.fentetec.platform.web.util.StrUtil;

/**
 * Extends the web-layer Queries2DB and inherits helpers such as bindParams; nearly every member is
 * static, so callers use the class without an instance, and getReportOutputStream is the only
 * instance method.
 */
public class Queries2DB extends ru.fentetec.platform.web.util.Queries2DB {
    /**
     * Shortest of the executeInfoQueryOne overloads: each one forwards with one more null
     * argument, ending in the four-argument version that binds the inputs.
     */
    private static String executeInfoQueryOne(String sql, Connection c) throws SQLException {
        return executeInfoQueryOne(sql, c, null);
    }

    private static String executeInfoQueryOne(String sql, Connection c, String name) throws SQLException {
        return executeInfoQueryOne(sql, c, name, null);
    }

    private static String executeInfoQueryOne(String sql, Connection c, String name, String name2) throws SQLException {
        return executeInfoQueryOne(sql, c, name, name2, null);
    }

    /**
     * Runs a block whose first placeholder is a VARCHAR out slot and whose inputs follow at
     * positions 2, 3 and 4. Inputs are bound only while every earlier input is non-null, so a call
     * with param null and param2 "x" binds nothing, and the block must have exactly as many input
     * placeholders as leading non-null arguments. The out value is decoded by the global NLS
     * conversion and then passed through StrUtil.getNotNull.
     */
    private static String executeInfoQueryOne(String sql, Connection c, String param, String param2, String param3) throws SQLException {
        CallableStatement st = null;
        String res = "";
        try {
            // The text is prepared only after JDBCUtil.replaceOwner has processed it, so callers
            // write $$$ wherever the schema name goes.
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.registerOutParameter(1, Types.VARCHAR);
            if (param != null) {
                st.setString(2, param);
                if (param2 != null) {
                    st.setString(3, param2);
                    if (param3 != null) { st.setString(4, param3); }
                }
            }
            st.executeUpdate();
            // Reading slot 1 only works because it was registered as an out parameter before
            // execution; without that the driver cannot return a value for it.
            res = StrUtil.getNotNull(GlobalSettings.get().getNlsDoubleConversion().decode(st.getString(1)));
        } finally {
            if (st != null) { st.close(); }
        }
        return res;
    }
    /**
     * Runs a block that has only out placeholders and returns their values in placeholder order.
     * The count must equal the number of ? in the text: registering fewer leaves placeholders
     * unbound, and each registered slot is read back. Each value is NLS-decoded and passed through
     * StrUtil.getNotNull.
     */
    private static ArrayList<String> executeInfoQueryGroup(String sql, Connection c, int count) throws SQLException {
        CallableStatement st = null;
        ArrayList<String> res = new ArrayList<String>();
        try {
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            for (int i = 0; i < count; i++) { st.registerOutParameter(i + 1, Types.VARCHAR); }
            st.executeUpdate();
            for (int i = 0; i < count; i++) {
                res.add(StrUtil.getNotNull(GlobalSettings.get().getNlsDoubleConversion().decode(st.getString(i + 1))));
            }
        } finally {
            if (st != null) { st.close(); }
        }
        return res;
    }

    /**Свойства сессии*/
    public static ArrayList<String> getContextInfo(Connection c) throws SQLException {
        // Returns three values in order: the system date, the system name and the info value, each
        // read from the $$$_USER context. The first two fall back to the settings table when the
        // context value is null, and each sits in its own inner block whose handler swallows any
        // error, so a failed lookup leaves that out slot unassigned instead of failing the whole
        // call.
        String sql = "begin " +
                "declare    val $$$.settings.value%TYPE; begin " +
                "    begin " +
                "       val:=SYS_CONTEXT('$$$_USER', 'SYS_DATE'); " +
                "        if val is null then " +
                "            select value into val from $$$.settings where name='SYS_DATE'; " +
                "        end if; " +
                "        ?:=val; " +
                "    exception " +
                "        when others then null; " +
                "    end; " +
                "    begin " +
                "        val:=''; " +
                "        val:=SYS_CONTEXT('$$$_USER', 'SYS_NAME'); " +
                "        if val is null then " +
                "            select value into val from $$$.settings where name='SYS_NAME'; " +
                "        end if; " +
                "        ?:=val; " +
                "    exception " +
                "        when others then null; " +
                "    end; " +
                "    ?:=SYS_CONTEXT('$$$_USER', 'SYS_INFO'); " +
                " end; " +
                " end;";
        // The count 3 matches the three ?:= assignments in the block, so index 0 is the date, 1
        // the name and 2 the info value.
        return executeInfoQueryGroup(sql, c, 3);
    }
    /**Сведения о ядре*/
    public static ArrayList<String> getCoreInfo(Connection c) throws SQLException {
        // Reads five installation values in one round trip; list index 0 holds Auditor and index 4
        // holds the Revision() result, matching the order of the assignments.
        String sql = "begin " +
                " ?:=$$$.Inst_Info.Auditor; " +
                " ?:=$$$.Inst_Info.Owner; " +
                " ?:=$$$.Inst_Info.Version; " +
                " ?:=$$$.Inst_Info.build_no; " +
                " ?:=$$$.Inst_Info.Revision(); " +
                " end;";
        return executeInfoQueryGroup(sql, c, 5);
    }

    /**Данные о пользователе*/
    public static ArrayList<String> getUserInfo(Connection c) throws SQLException {
        // Three out slots give, in order, the user name, the short name and the user property
        // string.
        String sql = "begin " +
                " ?:=$$$.Nav.Get_UserName; " +
                " ?:=$$$.Nav.Get_UserShortName; " +
                " ?:=$$$.Nav.Get_UserProp; " +
                " end;";
        return executeInfoQueryGroup(sql, c, 3);
    }

    /**Свойство сервера*/
    public static String getSystemLimit(Connection c, String name) throws SQLException {
        // The limit name is bound at position 2 after the out slot at position 1; a null name
        // leaves it unbound because of how executeInfoQueryOne binds.
        String sql = "begin ?:=$$$.executor.get_limit(?); end;";
        return executeInfoQueryOne(sql, c, name);
    }

    /**Системная информация*/
    public static String getSystemInfo(Connection c, String name) throws SQLException {
        String sql = "begin ?:=$$$.Nav.Get_SysInfo(?); end;";
        return executeInfoQueryOne(sql, c, name);
    }

    /**Тип приложения*/
    public static String getApplicationName(Connection c) throws SQLException {
        // No inputs, so the shortest overload is used and only the out slot is registered.
        String sql = "begin ?:=$$$.executor.get_app_name(); end;";
        return executeInfoQueryOne(sql, c);
    }

    /**Код привилегий*/
    public static String getUserPrivileged(Connection c) throws SQLException {
        String sql = "begin ?:=$$$.Nav.Get_PrivUser(NULL); end;";
        return executeInfoQueryOne(sql, c);
    }

    /**Версия сервера*/
    public static String getServerVersion(Connection c) throws SQLException {
        // The SELECT INTO needs exactly one matching row in product_component_version: no row or
        // several rows raise a PL/SQL exception that surfaces here as SQLException.
        String sql = "BEGIN " +
                "SELECT version into ? FROM product_component_version " +
                "WHERE product LIKE 'Oracle%' or product LIKE 'Personal Oracle%'; " +
                "END;";
        return executeInfoQueryOne(sql, c);
    }

    /**Свойство пользователя*/
    public static String getSystemContext(Connection c, String ns, String att) throws SQLException {
        // Both namespace and attribute must be non-null: a null ns stops binding at position 2,
        // and att is then left unbound as well.
        String sql = "begin ? := sys_context(?, ?); end;";
        return executeInfoQueryOne(sql, c, ns, att);
    }

    /**Признак необходимости проверки наличия индексного значения*/
    public static String getClassNeedCollectionIDCheck(Connection c, String classId, String checkChilds) throws SQLException {
        // checkChilds goes through StrUtil.getNotNull so the third placeholder is bound whenever
        // classId is non-null; a null classId still leaves both inputs unbound.
        String sql = "begin ?:=$$$.nav.needs_collection_id(?,?); end;";
        return executeInfoQueryOne(sql, c, classId, StrUtil.getNotNull(checkChilds));
    }

    /**Получение класса объекта по его идентификатору*/
    public static String getObjectClass(Connection c, String objectId, String baseClassId) throws SQLException {
        // baseClassId is made non-null for the same reason, so Object_Class always receives both
        // arguments when objectId is given.
        String sql = "begin ?:=$$$.Nav.Object_Class(?,?); end;";
        return executeInfoQueryOne(sql, c, objectId, StrUtil.getNotNull(baseClassId));
    }

    /**Получение класса и архивного ключа*/
    public static String[] getObjectClassAndArchiveKey(Connection c, String objectId, String baseClassId) throws SQLException {
        // Position 2 is used both ways: baseClassId goes in, and the value the procedure leaves
        // there comes back as element 0; position 3 is out only and becomes element 1. The
        // returned array always has two elements, either of which may be null.
        CallableStatement st = null;
        ResultSet rs = null;
        try {
            String sql = "BEGIN $$$.NAV.GET_CLASS_KEY(?, ?, ?); END;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.setString(1, objectId);
            st.setString(2, baseClassId);
            st.registerOutParameter(2, Types.VARCHAR);
            st.registerOutParameter(3, Types.VARCHAR);
            st.executeUpdate();
            return new String[]{st.getString(2), st.getString(3)};
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Дефинитивное разрушение по классу объекта*/
    public static void def_destructor(Connection c, String ObjectID, String MethodID, String ClassID, boolean doCommit) throws SQLException {
        // When doCommit is set, cache_commit runs inside the same block right after
        // def_destructor, so the commit happens only if the destructor call did not raise.
        String sql = "BEGIN $$$.executor.def_destructor(?, ?, ?);";
        if (doCommit) { sql = sql + "$$$.cache_mgr.cache_commit;"; }
        sql = sql + "END;";
        PreparedStatement st = null;
        try {
            // A PreparedStatement is enough because the block has only input placeholders.
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, ObjectID);
            st.setString(2, MethodID);
            st.setString(3, ClassID);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
        }
    }

    /**Запись в лог*/
    public static void logWrite(Connection c, String topic, String text, String code) throws SQLException {
        String sql = "declare procedure a_t is pragma autonomous_transaction;";
        sql = sql + "begin $$$.executor.write_log(?,?,null,?); commit;\tend;";
        sql = sql + "begin a_t; end;";

        PreparedStatement st = null;
        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, topic);
            // The text is encoded with the global NLS conversion, the reverse of the decoding
            // applied to values read elsewhere in this class.
            st.setString(2, GlobalSettings.get().getNlsDoubleConversion().encode(text));
            st.setString(3, code);
            st.executeUpdate();
        } finally { if (st != null) {  st.close(); }  }
    }

    /**Установка сетевых адресов*/
    public static void netAddressSet(Connection c, String mac, String ip) throws SQLException {
        //устанавливаем параметры соединения
        String sql = "BEGIN DECLARE v varchar2(1); BEGIN v:=$$$.Nav.SetNetAddresses(?, ?); END; END;";
        PreparedStatement st = null;
        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, mac);
            st.setString(2, ip);
            st.executeUpdate();
        } finally { if (st != null) { st.close(); } }
    }

    /**Проверка учетной записи*/
    public static String MACAddressCheck(Connection c, String mac, String user) throws SQLException {
        // Two inputs, MAC address then user name; the accessibility result string comes back
        // unchanged apart from NLS decoding.
        String sql = "BEGIN ?:=$$$.Nav.Address_Accessible(?,?);END;";
        return executeInfoQueryOne(sql, c, mac, user);
    }

    /**Метод - клиентский скрипт*/
    public static String getMethodClientScript(Connection c, String methodId) throws SQLException {
        String sql = "BEGIN ?:=$$$.Nav.Get_Client_Script(?); END;";
        return executeInfoQueryOne(sql, c, methodId);
    }

    /**Выборка данных представления*/
    public static ResultSet getViewData(PreparedStatement st, List<Object> params, int fetchSize) throws SQLException {
        // Unlike the other helpers, this one neither prepares nor closes anything: the caller
        // supplies the statement and owns both it and the returned ResultSet. Parameters are bound
        // in list order by bindParams before the fetch size is applied.
        ResultSet rs = null;
        bindParams(st, params);
        st.setFetchSize(fetchSize);
        rs = st.executeQuery();
        return rs;
    }

    public static List<ComboData> getCombosData(String sql,  ViewSqlBindings bindings, Set<String> varcharValueIndexes, String index) throws SQLException {
        // Delegates to a six-argument overload with null for the two extra arguments.
        return getCombosData(sql, bindings, varcharValueIndexes, null, null, index);
    }

    public static String getDebugPipeName(Connection c) throws SQLException {
        // get_debug_info fills four outputs, but only the varchar p is copied to the JDBC out
        // slot; the three integers stay local to the block.
        String sql = "begin declare p varchar2(32767); t1 pls_integer; t2 pls_integer; t3 pls_integer; ";
        sql = sql + "begin $$$.executor.get_debug_info(t1, t2, p, t3); ? := p; end; end;";
        return executeInfoQueryOne(sql, c);
    }

    //получение количества записей в таблице
    public static int getHelpSystemInfo(Connection c) throws SQLException {

        // res starts at -1 and is replaced by the row count when the query returns a row, so -1
        // reaches the caller only if no ResultSet or no row came back.
        ResultSet rs = null;
        PreparedStatement st = null;
        String sql = "select count(1) from $$$.VW_CRIT_HELPSYSTEM";

        int res = -1;

        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            if (rs != null) {
                if (rs.next()) { res = rs.getInt(1); }
            }
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
        return res;
    }

    /**Список отчетов пользователя*/
    public static ArrayList<ReportInfo> getReportList(Connection c, String userName, Long job, Integer pos) throws SQLException {

        // Lists the reports owned by userName, filtered by job and position when those are
        // non-null and ordered by JOB then POS.
        ResultSet rs = null;
        PreparedStatement st = null;
        String sql = "SELECT * FROM $$$.ORSA_JOBS WHERE USERNAME = ?";

        // The optional filters are added in the same order they are bound below; the two must stay
        // in step.
        if (job != null) { sql = sql + " AND JOB = ?"; }
        if (pos != null) { sql = sql + " AND POS = ?"; }

        sql = sql + " ORDER BY JOB, POS";
        ArrayList<ReportInfo> res = new ArrayList<ReportInfo>();

        try {
            // i starts at 2 because position 1 is the user name; it advances only after a job is
            // bound. With job null and pos 3, the text has a single POS = ? at position 2 and i is
            // still 2 when pos is bound.
            int i = 2;
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, userName);

            if (job != null) { st.setLong((i++), job); }
            if (pos != null) { st.setInt((i), pos); }

            rs = st.executeQuery();
            while (rs != null && rs.next()) { res.add(new ReportInfo(rs)); }
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
        return res;
    }

    /**Отчет*/
    public static ArrayList<ReportBody> getReport(Connection c, String userName, Long job, Integer pos, String outType) throws SQLException {

        // Returns the encoded body and client path of each matching output row; job and pos
        // filters are optional, and the output type is always the last placeholder.
        ResultSet rs = null;
        PreparedStatement st = null;
        ArrayList<ReportBody> res = new ArrayList<ReportBody>();
        String sql = "SELECT B.BODY, B.CLIENT_PATH FROM $$$.ORSA_JOBS Q, $$$.VW_ORSA_JOBS_OUT_USER B";
        sql = sql + " WHERE Q.JOB = B.JOB AND Q.POS = B.POS AND Q.USERNAME = ?";
        if (job != null) { sql = sql + " AND Q.JOB = ?"; }
        if (pos != null) { sql = sql + " AND Q.POS = ?"; }
        sql = sql + " AND B.OUT_TYPE = ?";

        try {
            int i = 2;
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, userName);

            if (job != null) { st.setLong(i++, job); }
            if (pos != null) { st.setInt(i++, pos); }
            // After the optional filters, i points at the OUT_TYPE slot: job 5 and pos null give
            // user 1, job 2 and type 3. A null outType is bound as an empty string, which Oracle
            // treats as NULL, so the equality then matches no rows.
            st.setString(i, outType == null ? "" : outType);

            rs = st.executeQuery();
            while (rs != null && rs.next()) {
                ReportBody rb = new ReportBody();
                rb.setEncodedData(rs.getString("BODY"));
                rb.setClientPath(rs.getString("CLIENT_PATH"));
                res.add(rb);
            }
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
        return res;
    }

    /**
     * Returns output descriptors (job, position, type and client path) rather than bodies. Any
     * SQLException is wrapped in CoreRuntimeException, so this method declares no checked
     * exception, and both the result set and the statement are closed quietly whatever happens.
     */
    public Collection<ReportOutput> getReportOutputStream(Connection c, final Long jobID, final Integer pos, final String outType, final String userName) {
        PreparedStatement statement = null;
        ResultSet set = null;

        String sql = "SELECT j.JOB, j.POS, o.OUT_TYPE, o.CLIENT_PATH FROM $$$.ORSA_JOBS_OUT o JOIN $$$.ORSA_JOBS j ON j.JOB = o.JOB AND j.POS = o.POS WHERE j.USERNAME = ?";

        // Each index is one past the previous filter that is present. With jobID 7, pos null and
        // outType "pdf", idxJ becomes 2, idxP stays 2 and is never bound, and idxT becomes 3.
        int idxJ, idxP, idxT;
        idxJ = 1;

        if (jobID != null) {
            sql += " AND j.JOB = ?";
            idxJ++;
        }
        idxP = idxJ;

        if (pos != null) {
            sql += " AND j.POS = ?";
            idxP++;
        }
        idxT = idxP;

        if (outType != null) {
            sql += " AND o.OUT_TYPE = ?";
            idxT++;
        }

        // The inner try only converts SQLException; the outer finally closes resources for both
        // normal and exceptional exits.
        try {
            try {
                statement = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                statement.setString(1, userName);
                if (jobID != null) {
                    statement.setLong(idxJ, jobID);
                }
                if (pos != null) {
                    statement.setInt(idxP, pos);
                }
                if (outType != null) {
                    statement.setString(idxT, outType);
                }
                set = statement.executeQuery();
                final Collection<ReportOutput> result = new ArrayList<ReportOutput>();
                while (set.next()) {
                    ReportOutput output = new ReportOutput();
                    output.setJobID(set.getLong("JOB"));
                    output.setPos(set.getInt("POS"));
                    output.setOutType(set.getString("OUT_TYPE"));
                    output.setClientPath(set.getString("CLIENT_PATH"));
                    result.add(output);
                }
                return result;
            } catch (SQLException e) {
                throw new CoreRuntimeException(e);
            }
        } finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }

    /**Есть ли Отчет*/
    public static boolean getReportHasOutput(Connection c, String userName, Long job, Integer pos) throws SQLException {

        // Reports whether any 'out' output row exists for the user and job, optionally narrowed to
        // one position.
        ResultSet rs = null;
        PreparedStatement st = null;
        String sql = "SELECT COUNT(*) as count FROM $$$.ORSA_JOBS Q, $$$.VW_ORSA_JOBS_OUT_USER B";
        sql = sql + " WHERE Q.JOB = B.JOB AND Q.POS = B.POS AND Q.USERNAME = ? AND Q.JOB = ?";
        if (pos != null) { sql = sql + " AND Q.POS = ?"; }
        sql = sql + " AND B.OUT_TYPE = 'out'";

        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, userName);
            // job is unboxed for setLong, so it must be non-null; only pos is optional here.
            st.setLong(2, job);
            if (pos != null) { st.setInt(3, pos); }
            rs = st.executeQuery();
            // COUNT(*) always returns exactly one row, so the result of next() is not checked
            // before reading the count.
            rs.next();
            if (rs.getInt("count") > 0) { return true; }
            else {return false;}
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Информация об объекте*/
    public static String getObjectDefaultRequisiteValue(Connection c, String objectId, String classId) throws SQLException {
        // Object id then class id; the result is the object's display name as returned by
        // valmgr.get_obj_name after NLS decoding.
        String sql = "BEGIN ?:=$$$.valmgr.get_obj_name(?,?);END;";
        return executeInfoQueryOne(sql, c, objectId, classId);
    }

    /**Получить классовый реквизит класса*/
    public static String getClassDefaultRequisite(Connection c, String classId) throws SQLException {
        // Returns the class's default qualifier, the one get_obj_name-style lookups use for
        // display.
        String sql = "BEGIN ?:=$$$.valmgr.get_def_qual(?);END;";
        return executeInfoQueryOne(sql, c, classId);
    }

    public static String getDebugText(Connection c, String direction) throws SQLException {
        // The direction argument is passed straight to GET_DEBUG_TEXT; a null direction leaves the
        // placeholder unbound.
        String sql = "BEGIN ?:=$$$.EXECUTOR.GET_DEBUG_TEXT(?);END;";
        return executeInfoQueryOne(sql, c, direction);
    }

    /**Создание отчета*/
    public static int[] reportCreate(Connection c, int job, int pos, String userName, String classId, String methodId, String params, String reportName, String outName, String properties, String reportDrv, String traceOptions, Date dateShedule, int priority) throws SQLException {
        // Creates a report job through an autonomous procedure, so the new job row is committed on
        // its own. Positions 1 and 2 are both inputs and outputs: the given job and pos go in, and
        // the values left there by CREATE_REPORT come back as the two-element result.
        CallableStatement st = null;
        ResultSet rs = null;
        try {
            String sql = "declare procedure a_t is pragma autonomous_transaction;";
            // CREATE_REPORT takes fifteen arguments, but the fourth and fifth are literal nulls,
            // so there are thirteen placeholders and the bind indexes skip nothing.
            sql = sql + " BEGIN $$$.NAV.CREATE_REPORT(?, ?, ?, null, null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); COMMIT; END; begin a_t; end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.registerOutParameter(1, Types.NUMERIC);
            st.registerOutParameter(2, Types.NUMERIC);
            st.setInt(1, job);
            st.setInt(2, pos);
            st.setString(3, userName);
            st.setString(4, classId);
            st.setString(5, methodId);
            st.setString(6, params);
            st.setString(7, reportName);
            st.setString(8, outName);
            st.setString(9, properties);
            st.setString(10, reportDrv);
            st.setString(11, traceOptions);
            // A null schedule date binds SQL NULL; otherwise the java.util.Date is narrowed to
            // java.sql.Date, which carries the same millisecond value.
            st.setDate(12, dateShedule == null ? null : new java.sql.Date(dateShedule.getTime()));
            st.setInt(13, priority);
            st.executeUpdate();
            return new int[]{st.getInt(1), st.getInt(2)};
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**удаление отчета*/
    public static void deleteReport(Connection c, String userName, int job, int pos) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            String sql = "declare procedure a_t is pragma autonomous_transaction;";
            // Deletion also runs in an autonomous procedure, so it commits independently of the
            // caller's transaction.
            sql = sql + "BEGIN $$$.NAV.DELETE_REPORT(?, ?, ?); COMMIT; END; begin a_t; end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, userName);
            st.setInt(2, job);
            st.setInt(3, pos);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Получение значения реквизита*/
    public static String getObjectRequisiteValue(Connection c, String oId, String qual, String cId, String mId, String rQual, String rcId, String rmId) throws SQLException {

        // Reads one attribute value in one of three shapes. Without a method id it calls
        // ATTR_VALUE_EXT; with a method id and no second-level arguments it calls get_value_ext
        // once; otherwise the first value is used as the object id for a second get_value_ext
        // lookup. The result is NLS-decoded but not forced non-null, so it may be null.
        CallableStatement st = null;
        ResultSet rs = null;
        try {
            // The out slot is position 1 in the first two shapes, where the function result is the
            // first placeholder.
            int resIndex = 1;

            if (mId == null) {
                //обычный вариант
                String sql = "begin ?:=$$$.BINDINGS.ATTR_VALUE_EXT(?, ?, ?); end;";

                st = c.prepareCall(JDBCUtil.replaceOwner(sql));
                st.setString(2, oId);
                st.setString(3, qual);
                st.setString(4, cId);
            } else {
                //получение значения с учетом метода

                if (rcId == null && rQual == null && rmId == null) {
                    String sql = "begin ?:=$$$.bindings.get_value_ext(?, ?, ?, ?); end;";
                    st = c.prepareCall(JDBCUtil.replaceOwner(sql));
                    st.setString(2, oId);
                    st.setString(3, qual);
                    st.setString(4, mId);
                    st.setString(5, cId);
                } else {
                    // In the chained shape the first lookup's value becomes the object id of the
                    // second; if the first value is null, the second call is skipped and null is
                    // returned.
                    String sql = "DECLARE ParVal varchar2(32767); BEGIN";
                    sql = sql + " ParVal:=$$$.bindings.get_value_ext(?, ?, ?, ?);";
                    sql = sql + " IF ParVal is not null THEN";
                    sql = sql + " ParVal:=$$$.bindings.get_value_ext(ParVal, ?, ?, ?);";
                    sql = sql + " END IF; ?:=ParVal; END;";
                    st = c.prepareCall(JDBCUtil.replaceOwner(sql));
                    st.setString(1, oId);
                    st.setString(2, qual);
                    st.setString(3, mId);
                    st.setString(4, cId);
                    st.setString(5, rQual);
                    st.setString(6, rmId);
                    st.setString(7, rcId);

                    // Here the result assignment is the eighth placeholder in text order, after
                    // the seven inputs, so the out slot moves to 8.
                    resIndex = 8;
                }
            }

            st.registerOutParameter(resIndex, Types.VARCHAR);

            st.executeUpdate();

            return GlobalSettings.get().getNlsDoubleConversion().decode(st.getString(resIndex));
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }


    /**Получение нового идентификатора в пределах системы*/
    public static Long getSystemNewID(Connection c) throws SQLException {

        // Takes the next value of the SEQ_ID sequence; each call consumes one value whether or not
        // the caller uses it.
        ResultSet rs = null;
        PreparedStatement st = null;

        String sql = "SELECT $$$.SEQ_ID.NEXTVAL as value FROM DUAL";

        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            rs.next();
            return rs.getLong("value");
        }
        finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Получение строки из LongRaw по идентификатору записи*/
    public static String getRawItemById(Connection c, String id) throws SQLException {
        // Returns the LONG RAW data of the row with the given id as a String built with the
        // platform default charset, or null when no row matches.
        ResultSet rs = null;
        PreparedStatement st = null;

        String sql = "select data from $$$.lraw where id = ?";

        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, id);
            rs = st.executeQuery();
            if (rs.next()) {
                byte[] rawData = JDBCUtil.readLongRawField(rs, "data");
                return new String(rawData);
            } else { return null; }
        }
        finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Текущее время сервера*/
    public static Date getServerDate(Connection c) throws SQLException {

        // The timestamp comes from the database's sysdate, so it follows the database server
        // clock, not the JVM's.
        CallableStatement st = null;
        try {
            String sql = "begin select sysdate into ? from dual; end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.registerOutParameter(1, Types.TIMESTAMP);
            st.executeUpdate();
            return st.getTimestamp(1);
        } finally {
            if (st != null) { st.close(); }
        }
    }

    /**удаление файла*/
    public static void deleteServerFile(Connection c, String fileName) throws SQLException {
        PreparedStatement st = null;
        try {
            // Deletes through the schema's utl_file package with the name passed as is; nothing is
            // returned.
            String sql = "begin $$$.utl_file.delete_file(?); end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, fileName);
            st.executeUpdate();
        } finally { if (st != null) { st.close(); } }
    }

    /**Список файлов в заданной директории*/
    public static String getServerFilesList(Connection c, String directoryName, String mode) throws SQLException {
        // The directory and mode go into positions 2 and 3; a null directory leaves the mode
        // unbound as well.
        String sql = "begin ?:=$$$.utl_file.file_list(?, ?); end;";
        return executeInfoQueryOne(sql, c, directoryName, mode);
    }

    public static void createServerDirectory(Connection c, String directoryName) throws ApplicationException, SQLException {
        // MKDIR returns a negative code on failure, and the block then fetches the matching
        // message. Both the code and the message come back as out parameters.
        String sql = "DECLARE RET PLS_INTEGER; ERRMSG VARCHAR2(32000); BEGIN RET := $$$.UTL_FILE.MKDIR(?, 511); IF RET < 0 THEN ERRMSG := $$$.UTL_FILE.ERROR_MESSAGE(RET); END IF; "
                + " ? := RET; "
                + " ? := ERRMSG; END;";
        CallableStatement st = null;
        try {
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));

            st.setString(1, directoryName);
            st.registerOutParameter(2, Types.INTEGER);
            st.registerOutParameter(3, Types.VARCHAR);

            st.executeUpdate();
            int ret = st.getInt(2);
            // A negative code becomes an ApplicationException carrying the server's message; zero
            // or a positive code returns normally.
            if (ret < 0) { throw new ApplicationException(st.getString(3));
            }
        } finally { if (st != null) { st.close(); } }
    }

    /**Получить список файлов в данной маске*/
    public static String getServerFilesListMask(Connection c, String directoryName, String mask) throws SQLException {
        // The block opens the directory on its first pass, when HDIR is null, then reads entries
        // and appends each name with a newline until READ_DIR returns 0 or less or the list passes
        // 32000 characters. It returns the handle, the names read and the last status, and closes
        // the directory only when the status is 0.
        String sql = "DECLARE HDIR INTEGER := ?; FILESLIST VARCHAR2(32767); RET PLS_INTEGER; ERRMSG VARCHAR2(32000); FNAME VARCHAR2(2000); FATTRS VARCHAR2(2000); UOWNER VARCHAR2(2000); GOWNER VARCHAR2(2000); MDATE VARCHAR2(2000); FSIZE NUMBER; BEGIN "
                + " IF HDIR IS NULL THEN "
                + " HDIR := $$$.UTL_FILE.OPENDIR(?, ?);  "
                + " IF HDIR < 0 THEN \tRET := HDIR;  "
                + " END IF; "
                + " END IF; "
                + " IF HDIR >= 0 THEN "
                + " \tLOOP     FNAME := NULL; \t RET := $$$.UTL_FILE.READ_DIR(HDIR, FNAME, FATTRS, UOWNER, GOWNER, MDATE, FSIZE);    EXIT WHEN RET <= 0;     FILESLIST := FILESLIST || FNAME || CHR(10);     IF LENGTH(FILESLIST) > 32000 THEN      EXIT; \t END IF;    END LOOP;    IF RET = 0 THEN     RET := $$$.UTL_FILE.CLOSEDIR(HDIR); \tEND IF;\t END IF; "
                + " ? := HDIR; "
                + " ? := FILESLIST; "
                + " ? := RET; END;";
        Integer hdir = null;
        String fileList = "";
        // ret starts at 1 so the loop runs at least once; a positive ret means the block stopped
        // on the length cap and more names remain.
        Integer ret = 1;
        CallableStatement st = null;
        try {
            // список читается порциями, пока каталог не прочитан до конца
            while (ret > 0) {
                // Each pass prepares a new statement and closes the previous one first, so at most
                // one is open at a time.
                if (st != null) { st.close(); }
                st = c.prepareCall(JDBCUtil.replaceOwner(sql));
                // The first pass sends NULL so the block opens the directory; later passes resend
                // the handle so reading resumes where the last pass stopped.
                if (hdir == null) { st.setNull(1, Types.INTEGER); }
                else { st.setInt(1, hdir); }
                st.setString(2, directoryName);
                st.setString(3, mask);
                st.registerOutParameter(4, Types.INTEGER);
                st.registerOutParameter(5, Types.VARCHAR);
                st.registerOutParameter(6, Types.INTEGER);

                st.executeUpdate();
                hdir = st.getInt(4);
                String part = st.getString(5);
                // When OPENDIR fails, HDIR is negative and RET takes its value, so the list is
                // null, nothing is appended, the loop ends, and the method returns an empty string
                // rather than raising.
                if (part != null) { fileList += part; }
                ret = st.getInt(6);
            }
        } finally { if (st != null) { st.close(); } }
        return fileList;
    }

    /**Добавление группы методов по метаданным*/
    public static String addClassMethodsGroup(Connection c, String classID, String name) throws SQLException {
        // Adds a method group in an autonomous transaction and returns the identifier that
        // add_group yields. The name is bound before the class id because add_group takes them in
        // that order.
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql = sql + " begin ?:=$$$.method_group.add_group(?,?); commit; end; begin a_t; end; end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.registerOutParameter(1, Types.VARCHAR);
            st.setString(2, name);
            st.setString(3, classID);
            st.executeUpdate();
            return st.getString(1);
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Удаление группыметодов по идентификатору*/
    public static void deleteClassMethodsGroup(Connection c, String id) throws SQLException {
        // Removes the group with the given id; the autonomous procedure commits the removal on its
        // own.
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql = sql + " begin $$$.method_group.remove_group(?); commit; end; begin a_t; end; end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, id);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Переименование группы методов по идентификатору*/
    public static void updateClassMethodsGroup(Connection c, String id, String name) throws SQLException {
        // Renames a group in its own autonomous transaction; id comes first, then the new name.
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql = sql + " begin $$$.method_group.rename_group(?,?); commit; end; begin a_t; end; end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, id);
            st.setString(2, name);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Добавление метода в группу методов по метаданным*/
    public static void addClassMethodsGroupMember(Connection c, String methodID, String groupID) throws SQLException {
        // Adds a method to a group, method id first, then group id, committed in its own
        // autonomous transaction.
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql = sql + " begin $$$.method_group.add_method(?, ?); commit; end; begin a_t; end; end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, methodID);
            st.setString(2, groupID);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Удаление метода из группы методов по метаданным*/
    public static void deleteClassMethodsGroupMember(Connection c, String methodID, String groupID) throws SQLException {
        // Removes a method from a group with the same argument order and the same independent
        // commit.
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql = sql + " begin $$$.method_group.remove_method(?, ?); commit; end; begin a_t; end; end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, methodID);
            st.setString(2, groupID);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**
     * Returns the state changes of an object in time order, with state and user names NLS-decoded.
     */
    public static Collection<ObjectStatesHistoryResult.StatesHistoryItem> getHistoryItems(Connection c, String classID, String objectID) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        ArrayList<ObjectStatesHistoryResult.StatesHistoryItem> res = new ArrayList<ObjectStatesHistoryResult.StatesHistoryItem>();
        try {
            String sql = "select S.NAME s_name, U.NAME u_name, O.USER_ID, O.TIME TIME from $$$.OBJECT_STATE_HISTORY O, $$$.STATES S, $$$.USERS U";
            // S.CLASS_ID = ? has no (+), so history rows without a state of the given class are
            // dropped despite the outer join on S.ID. The user name is the USER_ID text before the
            // first dot, or the whole USER_ID when there is no dot, because substr with length -1
            // gives NULL and nvl falls back: 'ABC.7' matches user 'ABC'.
            sql = sql + " where O.OBJ_ID = ? AND (O.STATE_ID = S.ID(+) AND S.CLASS_ID = ?) AND U.USERNAME(+) = nvl(substr(O.USER_ID,1,instr(O.USER_ID,'.')-1),O.USER_ID)";
            sql = sql + " order by O.TIME";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, objectID);
            st.setString(2, classID);
            rs = st.executeQuery();

            while (rs != null && rs.next()) {
                ObjectStatesHistoryResult.StatesHistoryItem hi = new ObjectStatesHistoryResult.StatesHistoryItem();
                hi.setStateName(GlobalSettings.get().getNlsDoubleConversion().decode(rs.getString("s_name")));
                hi.setTime(rs.getTimestamp("time"));
                hi.setUserID(rs.getString("user_id"));
                hi.setUserName(GlobalSettings.get().getNlsDoubleConversion().decode(rs.getString("u_name")));
                res.add(hi);
            }
        } finally {
            if (st != null) st.close();
            if (rs != null) rs.close();
        }
        return res;
    }

    /**Проверка наличия таблиц печати: возвращает количество установленных таблиц из трех*/
    public static int getPrintMacrosInfo(Connection c) throws SQLException {
        // all_tables is queried for the three printing tables, so the result ranges from 0 to 3,
        // and 3 means all of them are visible.
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            String sql = "select count(*) as count from";
            sql = sql + " (select 1 from all_tables where owner = '$$$'";
            sql = sql + " and UPPER(table_name) in ('PRINTER_TYPES', 'PRINTER_MACROS', 'MACRO_VALUES'))";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            rs.next();
            return rs.getInt("count");
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Получение списка макросов печати*/
    public static List<PrintMacro> getPrintMacros(Connection c) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            // One PrintMacro per macro value: the join pairs each value row with its macro name,
            // so a macro with values for several drivers appears once per driver.
            String sql = "select mv.driver_id, pm.macro_name as macro, mv.value as value from $$$.printer_macros pm, $$$.macro_values mv where mv.macro_id = pm.id";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            ArrayList<PrintMacro> res = new ArrayList<PrintMacro>();
            while (rs != null && rs.next()) {
                res.add(new PrintMacro(rs.getString("driver_id"), rs.getString("macro"), rs.getString("value")));
            }
            return res;
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static List<PrinterDriver> getPrintersDrivers(Connection c) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            // Each printer type row becomes a PrinterDriver with its id, driver name and proxy.
            String sql = "select id, driver_name, proxy from $$$.printer_types";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            ArrayList<PrinterDriver> res = new ArrayList<PrinterDriver>();
            while (rs != null && rs.next()) {
                res.add(new PrinterDriver(rs.getString("id"), rs.getString("driver_name"), rs.getString("proxy")));
            }
            return res;
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**Проверка даты. -1 - меньше текущей, 1 - больше текущей, либо иначе 0*/
    public static String getSystemDateCheck(Connection c, Date dateFrom, Date dateTo) throws SQLException {
        // Compares the server's sysdate with the range: '-1' when dateTo is earlier, '1' when
        // dateFrom is later, '0' otherwise. The second test runs last, so when both hold, as with
        // dateTo < now < dateFrom, the result is '1'. Both dates must be non-null, since getTime
        // is called on each.
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            String sql = "begin declare dfr date; dcr date; dto date; drs varchar2(2);";
            sql = sql + " begin dfr:=?; dto:=?;";
            sql = sql + " select sysdate into dcr from dual; drs:='0';";
            sql = sql + " if dto<dcr then drs:='-1'; end if;";
            sql = sql + " if dcr<dfr then drs:='1'; end if;";
            sql = sql + " ?:=drs; end; end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.registerOutParameter(3, Types.VARCHAR);

            st.setTimestamp(1, new java.sql.Timestamp(dateFrom.getTime()));
            st.setTimestamp(2, new java.sql.Timestamp(dateTo.getTime()));
            st.executeUpdate();

            return st.getString(3);
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**
     * Electronic-document helpers: signatures, key owners, certificates, logging, and feature
     * checks that branch on the edoc_mgr version.
     */
    public static final class edoc {

        /**
         * Adds a signature through nav.add_sign, binding the platform runtime types with
         * Statement.set. The commit flag must be non-null; when true, the call is wrapped in an
         * autonomous procedure that commits only the signature, otherwise the block simply ends
         * and the caller's transaction holds the change.
         */
        public static void addSignature(Connection c,
                                        final Varchar2 p_edt_id,
                                        final ru.fentetec.platform.core.runtime.type.Number p_obj_id,
                                        final Raw p_block,
                                        final Raw p_sign,
                                        final Varchar2 p_state_id,
                                        final ru.fentetec.platform.core.runtime.type.Boolean p_is_commit) throws SQLException {

            String SQL = "begin $$$.nav.add_sign(?,?,?,?,?);";
            if (p_is_commit.booleanValue()) {
                SQL = "begin declare procedure a_t is pragma autonomous_transaction;\n" +
                        SQL +
                        "commit; end;\n" +
                        "begin a_t; end;\n" +
                        "end;";
            } else { SQL = SQL + "end;"; }


            PreparedStatement cs = null;

            try {
                cs = c.prepareStatement(JDBCUtil.replaceOwner(SQL));
                Statement.set(cs, 1, p_edt_id);
                Statement.set(cs, 2, p_obj_id);
                Statement.set(cs, 3, p_block);
                Statement.set(cs, 4, p_sign);
                Statement.set(cs, 5, p_state_id);
                cs.executeUpdate();
            } finally {
                if (cs !=null) { cs.close(); }
            }
        }

        public static String getUser(Connection c, String keyID) throws SQLException {
            ResultSet rs = null;
            PreparedStatement st = null;
            try {
                // The key id is wrapped into a LIKE pattern; any % or _ inside keyID also acts as
                // a wildcard, and with several matches the first row returned wins since no order
                // is given.
                String sql = "select username from $$$.users where properties like ?";
                st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                st.setString(1, "%|BCR_KEY " + keyID + "%");
                rs = st.executeQuery();
                if (rs.next()) { return rs.getString(1); } else {return null;}
            } finally {
                if (st != null) { st.close(); }
                if (rs != null) { rs.close(); }
            }
        }

        public static String getAttributes(Connection c, String edocClassId) throws SQLException {
            String sql = "begin ?:=$$$.nav.get_attrs(?);end;";
            return executeInfoQueryOne(sql, c, edocClassId);
        }

        public static void getSertificates(Connection c, EdocCertificatesGetResult result) throws SQLException {
            ResultSet rs = null;
            PreparedStatement st = null;
            try {
                String sql = "select ID, SUBJECT, ISSUER from $$$.vw_edoc_certificates";
                st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                rs = st.executeQuery();
                // Each certificate's ID is converted to bytes with the default charset and
                // Base64-encoded before being handed to the result with its subject and issuer.
                while (rs != null && rs.next()) {
                    (result).addSetting(Base64.encode(rs.getString("ID").getBytes()),
                            rs.getString("SUBJECT"),
                            rs.getString("ISSUER"));
                }
            } finally {
                if (st != null) { st.close(); }
                if (rs != null) { rs.close(); }
            }
        }

        public static String checkPKISupport(Connection c) throws SQLException {
            // The threshold is spliced into the SQL as a quoted literal and normalized by
            // versionKey just like the server's edoc_mgr version.
            final String pki_support_edoc_version = "1.14.0.0";

            // The version parts are compared as numbers. Below that version, '0' is returned
            // without calling pki_supported.
            String sql = "declare" + "\n" +
                    "\tres varchar2(1);" + "\n" +
                    "begin" + "\n" +
                    "\tif(" + versionKey("'" + pki_support_edoc_version + "'") + " <= " + versionKey("edoc_mgr.get_version") + ") then" + "\n" +
                    "\t\tres := $$$.edoc_nav.pki_supported();" + "\n" +
                    "\telse" + "\n" +
                    "\t\tres := '0';" + "\n" +
                    "\tend if;" + "\n" +
                    "\t? := res;" + "\n" +
                    "end;";

            return executeInfoQueryOne(sql, c);
        }

        public static String checkAvestSupport(Connection c) throws SQLException {
            // Same shape as checkPKISupport with its own threshold; at or above it the
            // avest_supported answer is returned, below it '0'.
            final String avest_support_edoc_version = "1.15.0.1";

            String sql = "declare" + "\n" +
                    "\tres varchar2(1);" + "\n" +
                    "begin" + "\n" +
                    "\tif(" + versionKey("'" + avest_support_edoc_version + "'") + " <= " + versionKey("edoc_mgr.get_version") + ") then" + "\n" +
                    "\t\tres := $$$.edoc_nav.avest_supported();" + "\n" +
                    "\telse" + "\n" +
                    "\t\tres := '0';" + "\n" +
                    "\tend if;" + "\n" +
                    "\t? := res;" + "\n" +
                    "end;";

            return executeInfoQueryOne(sql, c);
        }

        public static String checkEdocEnabled(Connection c) throws SQLException {

            // The comparison here is strict, so at exactly this version the block calls
            // edoc_mgr.is_enabled, and only newer versions go to edoc_nav.is_enabled.
            final String edoc_enabled_version = "1.16.0.16";

            String sql = "declare" + "\n" +
                    "\tres varchar2(1);" + "\n" +
                    "begin" + "\n" +
                    "\tif(" + versionKey("'" + edoc_enabled_version + "'") + " < " + versionKey("edoc_mgr.get_version") + ") then" + "\n" +
                    "\t\tres := $$$.edoc_nav.is_enabled();" + "\n" +
                    "\telse" + "\n" +
                    "\t\tres := $$$.edoc_mgr.is_enabled();" + "\n" +
                    "\tend if;" + "\n" +
                    "\t? := res;" + "\n" +
                    "end;";

            return executeInfoQueryOne(sql, c);
        }

        private static String versionKey(String expr) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= 4; i++) {
                if (i > 1) { sb.append(" || '.' || "); }
                sb.append("lpad(nvl(regexp_substr(").append(expr).append(", '[^.]+', 1, ").append(i).append("), '0'), 10, '0')");
            }
            return sb.toString();
        }

        public static String checkEdocVersion(Connection c) throws SQLException {

            // Returns the raw edoc_mgr version string, not the padded key.
            String sql = "declare" + "\n" +
                    "begin" + "\n" +
                    "\t? := $$$.edoc_mgr.get_version;" + "\n" +
                    "end;";

            return executeInfoQueryOne(sql, c);
        }

        /**
         * Writes an edoc log entry through nav.log_edoc; when the flag is true, cache_commit runs
         * in the same block after the log call. The flag must be non-null, and the five values are
         * bound with the runtime-type-aware Statement.set.
         */
        public static void ErrorLog(Connection c,
                                    final ru.fentetec.platform.core.runtime.type.Number pObjId,
                                    final Varchar2 pClassId,
                                    final Varchar2 pEdtId,
                                    final Varchar2 pCode,
                                    final Varchar2 pText, final ru.fentetec.platform.core.runtime.type.Boolean pDoCommit) throws SQLException {

            PreparedStatement cs = null;

            String SQL = "begin" + "\n" +
                    "\t$$$.nav.log_edoc(?,?,?,?,?);" + "\n" +
                    (pDoCommit.booleanValue() ?
                            "\t$$$.cache_mgr.cache_commit;" + "\n" : "") +
                    "end;";

            try {
                cs = c.prepareStatement(JDBCUtil.replaceOwner(SQL));
                Statement.set(cs, 1, pObjId);
                Statement.set(cs, 2, pClassId);
                Statement.set(cs, 3, pEdtId);
                Statement.set(cs, 4, pCode);
                Statement.set(cs, 5, pText);
                cs.executeUpdate();
            } finally {
                if (cs !=null) { cs.close(); }
            }
        }
    }
    public static String getPipeText(Connection c, String pipeName) throws SQLException {

        // The pipe name is the only input; the text read comes back NLS-decoded and never null.
        String sql = "BEGIN ? := $$$.EXECUTOR.GET_PIPE_TEXT(?); END;";
        return executeInfoQueryOne(sql, c, pipeName);
    }

    /*
     * Хранимые процедуры для работы с OLE объектами
     */
    public static final class OLEExchanger {
        // Удаление OLE объекта
        public static void OLEDeleteUsingNavPackage(Connection c, String object_id, String class_id, String qualificator) throws SQLException {
            PreparedStatement cs = null;
            ResultSet rs = null;
            try {
                // del_ole_id's numeric result is kept in a block-local variable and not returned
                // to Java.
                String sql = "declare r number; begin r := $$$.nav.del_ole_id(?, ?, ?); end;";
                cs = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                cs.setString(1, object_id);
                cs.setString(2, class_id);
                cs.setString(3, qualificator);
                cs.executeUpdate();
            } finally {
                if (cs != null) { cs.close(); }
                if (rs != null) { rs.close(); }
            }
        }

        // Загрузка OLE объекта с сервера
        public static byte[] OLELoad(Connection c, long long_data_id) throws SQLException {
            // Returns the stored bytes of the VW_LONG_DATA row with this id, or null when none
            // exists.
            PreparedStatement st = null;
            ResultSet rs = null;
            String sql = "select DATA from $$$.VW_LONG_DATA where ID = ?";
            try {
                st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                st.setLong(1, long_data_id);
                rs = st.executeQuery();
                if (rs.next()) { return JDBCUtil.readLongRawField(rs, "data"); }
                else { return null; }
            }
            finally {
                if (st != null) { st.close(); }
                if (rs != null) { rs.close(); }
            }
        }

        /**
         * Saves bytes for an object qualifier. open_ole first yields a handle and a storage type.
         * When the handle is 0 or the type is not one of the six listed, a row id is created, the
         * whole array is written with one UPDATE, and that id is returned. Otherwise the data is
         * streamed in chunks to set_ole_datab or set_ole_datac, the handle is closed, and an empty
         * string is returned.
         */
        public static String OLESave(final Connection c, String object_id, String class_id, String qualificator, byte[] data) throws SQLException, IOException {
            PreparedStatement ps = null;
            CallableStatement cs = null;

            try {
                long handle;
                String objectType;

                try {
                    //получаем ссылку
                    String sql = "begin" + "\n" +
                            "\t?:=$$$.NAV.open_ole(?, ?, ?, ?, 1);" + "\n" +
                            "end;";
                    cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
                    // ( id, object_id, class_id, qual, ole_type )
                    cs.registerOutParameter(1, Types.NUMERIC);
                    cs.setString(2, object_id);
                    cs.setString(3, class_id);
                    cs.setString(4, qualificator);
                    cs.registerOutParameter(5, Types.VARCHAR);
                    cs.executeUpdate();

                    // Position 5 is registered as an out slot and also receives the storage type;
                    // the handle comes from the function result at position 1.
                    handle = cs.getLong(1);
                    objectType = cs.getString(5);
                } finally {
                    cs.close();
                }

                // The stream wraps the whole array; available() therefore starts at data.length
                // and is used as the stream length in the single-update path.
                InputStream in = new ByteArrayInputStream(data);

                String sql;

                // Only a non-zero handle with one of these six type names continues to the chunked
                // path below.
                if (handle == 0 || !Arrays.asList("BLOB", "RAW", "LONG RAW", "BFILE", "CLOB", "LONG").contains(objectType)) {
                    // создание и получение ole идентификатора
                    sql = "begin\n" +
                            "declare" + "\n" +
                            "\tid number;" + "\n" +
                            "\tobject_id varchar(128);" + "\n" +
                            "\tclass_id varchar(16);" + "\n" +
                            "begin" + "\n" +
                            "\tobject_id:=?; class_id:=?;" + "\n" +
                            "\tid:=$$$.NAV.SET_OLE_ID(object_id, class_id, ?);" + "\n" +
                            "\tif($$$.NAV.CHECK_OLE(id) = '<...>') then" + "\n" +
                            "\t\tinsert into $$$.VW_LONG_DATA(id,object_id,class_id) values(id,object_id,class_id);" + "\n" +
                            "\tend if;" + "\n" +
                            "\t? := id;" + "\n" +
                            "end;" + "\n" +
                            "end;";

                    //получаем и сохраняем ole идентификатор
                    String oleNewID;
                    try {
                        cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
                        cs.setString(1, object_id);
                        cs.setString(2, class_id);
                        cs.setString(3, qualificator);
                        cs.registerOutParameter(4, Types.VARCHAR);
                        cs.executeUpdate();

                        // The new id comes back through position 4; the block inserts a bare
                        // VW_LONG_DATA row first when CHECK_OLE returns the literal compared
                        // there, so the UPDATE that follows has a row to change.
                        oleNewID = StrUtil.getNotNull(cs.getString(4));
                    } finally {
                        cs.close();
                    }

                    // сохранить значение
                    ps = c.prepareStatement(JDBCUtil.replaceOwner("update $$$.VW_LONG_DATA set DATA=? where ID=?"));

                    // Nothing has been read from the stream yet, so in.available() equals the full
                    // array length.
                    ps.setBinaryStream(1, in, in.available());
                    ps.setString(2, oleNewID);

                    ps.executeUpdate();

                    ps.close();
                    return oleNewID;
                }

                // binary picks both the procedure suffix and the chunk size. It is true for BLOB, RAW,
                // LONG RAW and BFILE (set_ole_datab) and false for CLOB and LONG (set_ole_datac).
                final boolean binary;

                if ("BLOB".equals(objectType) || "RAW".equals(objectType)
                        || "LONG RAW".equals(objectType) || "BFILE".equals(objectType)) {
                    binary = true;
                } else if ("CLOB".equals(objectType) || "LONG".equals(objectType)) {
                    binary = false;
                } else { return ""; }

                // сохраняем половину, потому что перекодировка в hex формат удваивает длинну
                sql = JDBCUtil.replaceOwner("begin $$$.NAV.set_ole_data" + (binary ? "b" : "c") + "(?, ?, ?, ?); end;");

                // A binary chunk is 32512 bytes, a character chunk 16256 bytes. in.read fills the
                // buffer while enough data remains, so 40000 binary bytes give chunks of 32512 and
                // 7488.
                final byte[] buf = new byte[binary ? 32512 : 16256];
                int size, offset = 1;

                ps = c.prepareStatement(sql);

                while ((size = in.read(buf)) != -1) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    out.write(buf, 0, size);

                    ps.setLong(1, handle);
                    if (binary) {
                        // Binary chunks go as raw bytes, while character chunks are sent as a hex
                        // string twice the chunk's byte length.
                        ps.setBinaryStream(2, new ByteArrayInputStream(out.toByteArray()));
                    } else {
                        ps.setString(2, Hex.encodeHexString(out.toByteArray()));
                    }

                    ps.setInt(3, offset);
                    // For binary types the size and offset are counted in hex characters, two per
                    // byte: the 40000-byte example is sent at offset 1 with size 65024, then at
                    // offset 65025 with size 14976. Character chunks keep byte counts, so 20000
                    // bytes go at offset 1 with size 16256, then offset 16257 with size 3744.
                    if (binary) size *= 2;
                    ps.setInt(4, size);

                    ps.executeUpdate();

                    offset += size;
                }

                in.close();
                ps.close();

                // close_ole runs on the same handle only after every chunk was written; an
                // exception during writing skips it.
                ps = c.prepareStatement(JDBCUtil.replaceOwner("begin $$$.NAV.close_ole(?); end;"));

                ps.setLong(1, handle);

                ps.executeUpdate();

                return "";
            } finally {
                // Statements already closed above may be closed again here, which JDBC treats as
                // having no effect.
                if (cs != null) cs.close();
                if (ps != null) ps.close();
            }
        }
    }

    /**Свойство пользователя*/
    public static String getUserProfileProperty(Connection c, String propertyName, boolean noCheckDefaultProfile) throws SQLException {
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            // Looks the property up for the current profile (NULL) and, unless
            // noCheckDefaultProfile is set, falls back to the 'DEFAULT' profile when that gives
            // null. P and S are VARCHAR2(100), so longer names or values raise in the block.
            String sql = "BEGIN DECLARE P VARCHAR2(100); S VARCHAR2(100); BEGIN P := ?; S := $$$.UTL_FILE.GET_RESOURCE(NULL, P);";
            if (!noCheckDefaultProfile) {
                sql = sql + "IF S IS NULL THEN S := $$$.UTL_FILE.GET_RESOURCE('DEFAULT', P); END IF;";
            }
            sql = sql + "? := S; END; END;";

            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.setString(1, propertyName);
            st.registerOutParameter(2, Types.VARCHAR);

            st.executeUpdate();

            return st.getString(2);
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static String getLicensingSystemID(Connection c) throws SQLException {

        // Takes no inputs; the system id comes back NLS-decoded through executeInfoQueryOne.
        String sql = "BEGIN ? := $$$.EXECUTOR.GET_SYSTEM_ID; END;";
        return executeInfoQueryOne(sql, c);
    }

    public static String getLicensingInstallationID(Connection c) throws SQLException {
        // Same pattern as getLicensingSystemID, reading the installation id instead.
        String sql = "BEGIN ? := $$$.EXECUTOR.GET_INSTALLATION_ID; END;";
        return executeInfoQueryOne(sql, c);
    }

    public static void setLicensingLicenseInfo(Connection c, String subjectDN, String issuerDN, String level) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            // The fourth argument of set_ids is always the literal '0'; only subject, issuer and
            // level come from the caller.
            String sql = "begin $$$.executor.set_ids(?,?,?,'0'); end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, subjectDN);
            st.setString(2, issuerDN);
            st.setString(3, level);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static String checkLicensingIsGUL(Connection c, String subjectDN, String issuerDN) throws SQLException {
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            // check_ids returns a PL/SQL BOOLEAN, which the block maps to '1' or '0' so it can
            // come back as a VARCHAR out slot.
            String sql = "begin declare r varchar2(1):='0';begin if $$$.executor.check_ids(?,?,'','') then r:='1'; end if; ?:=r; end; end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.setString(1, subjectDN);
            st.setString(2, issuerDN);
            st.registerOutParameter(3, Types.VARCHAR);

            st.executeUpdate();

            return st.getString(3);
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static String getLicensingLicenseDataIDs(Connection c) throws SQLException {
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            String sql = "begin $$$.nav.find_sul(?); end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            // Position 1 is both input and output: an empty string goes in, and find_sul leaves
            // the ids string there.
            st.setString(1, "");
            st.registerOutParameter(1, Types.VARCHAR);

            st.executeUpdate();

            return st.getString(1);
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static String[] checkServerErrorMessage(Connection c, String errorText) throws SQLException {
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            // Position 2 carries the error text in and whatever Check_Error_Message leaves there
            // out; element 0 of the result is the function's return value and element 1 that text.
            String sql = "begin ? := $$$.Nav.Check_Error_Message(?); end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.setString(2, errorText);
            st.registerOutParameter(1, Types.VARCHAR);
            st.registerOutParameter(2, Types.VARCHAR);

            st.executeUpdate();

            return new String[]{st.getString(1), st.getString(2)};
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static Integer[] getSidAndSerial(Connection c) throws SQLException {
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            // Reads this session's row of v$session, matched by audsid; it needs read access to
            // v$session and exactly one match. getInt turns a NULL into 0.
            String sql = "begin select sid, serial# into ?, ? from v$session where audsid = userenv('SessionID'); end;";
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.registerOutParameter(1, Types.NUMERIC);
            st.registerOutParameter(2, Types.NUMERIC);

            st.executeUpdate();

            return new Integer[]{st.getInt(1), st.getInt(2)};
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**
     * Print patterns of views: reading a pattern's columns, and adding, deleting or rewriting a
     * pattern with its columns.
     */
    public static final class ViewPrint {
        public static List<PrintPatternColumn> getPatternColumns(Connection c, String viewID, String patternName) throws SQLException {
            ResultSet rs = null;
            PreparedStatement st = null;
            ArrayList<PrintPatternColumn> res = new ArrayList<PrintPatternColumn>();
            try {
                // Columns come back ordered by position, and each row is turned into a
                // PrintPatternColumn directly from the ResultSet.
                String sql = "select alias, position, oper, width, quote, align from $$$.criteria_print_columns where criteria_id= ? and print_name= ? order by position";
                st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                st.setString(1, viewID);
                st.setString(2, patternName);
                rs = st.executeQuery();
                while (rs != null && rs.next()) {
                    res.add(new PrintPatternColumn(rs));
                }
            } finally {
                if (st != null) {
                    st.close();
                }
                if (rs != null) {
                    rs.close();
                }
            }
            return res;
        }
        public static void addPattern(Connection c, String viewID, String patternName) throws SQLException {
            PreparedStatement st = null;
            try {
                // A new pattern is created with all seven settings null; updatePattern fills them
                // later through the same procedure.
                String sql = "begin $$$.nav.edit_criteria_print(?,?,null,null,null,null,null,null,null); end;";
                st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                st.setString(1, viewID);
                st.setString(2, patternName);
                st.executeUpdate();
            } finally { if (st != null) { st.close(); } }
        }

        public static void deletePattern(Connection c, String viewID, String patternName) throws SQLException {
            PreparedStatement st = null;
            try {
                // Removes the pattern identified by view id and name; no commit is issued here.
                String sql = "begin $$$.nav.delete_criteria_print(?,?); end;";
                st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                st.setString(1, viewID);
                st.setString(2, patternName);
                st.executeUpdate();
            } finally { if (st != null) { st.close(); } }
        }
        /**
         * Rewrites a pattern in two stages: one block updates its settings and deletes all of its
         * columns, then each column is inserted with its own statement. A null or empty list
         * leaves the pattern with no columns. Nothing is committed here, so the caller's
         * transaction holds all of it.
         */
        public static void updatePattern(Connection c, String viewID, String patternName, String header, String fontName, String outFile, String keys, String delimiter, String quote, String page, List<PrintPatternColumn> columns) throws SQLException {
            PreparedStatement cs = null;
            try {
                String sql = "begin\n" +
                        "\t$$$.nav.edit_criteria_print(?,?,?,?,?,?,?,?,?);" + "\n" +
                        "\t$$$.nav.delete_criteria_print_column(?,?);" + "\n" +
                        "end;";
                cs = c.prepareStatement(JDBCUtil.replaceOwner(sql));
                cs.setString(1, viewID);
                cs.setString(2, patternName);
                cs.setString(3, header);
                cs.setString(4, fontName);
                cs.setString(5, outFile);
                cs.setString(6, keys);
                cs.setString(7, delimiter);
                cs.setString(8, quote);
                cs.setString(9, page);
                cs.setString(10, viewID);
                cs.setString(11, patternName);
                cs.executeUpdate();

                if (columns == null) { return; }

                sql = "begin\n" +
                        "\t$$$.nav.edit_criteria_print_column(?, ?, ?, ?, ?, ?, ?, ?);\nend;";
                for (PrintPatternColumn ppc : columns) {
                    // The previous statement is closed before the next is prepared, so only one is
                    // open at a time.
                    cs.close();
                    cs = null;
                    cs = c.prepareStatement(JDBCUtil.replaceOwner(sql));

                    cs.setString(1, viewID);
                    cs.setString(2, patternName);
                    cs.setString(3, ppc.getAlias());
                    // The bind order is alias, position, width, operations, quote, align, and has
                    // to match edit_criteria_print_column's parameter order.
                    cs.setString(4, ppc.getPosition());
                    cs.setString(5, ppc.getWidth());
                    cs.setString(6, ppc.getOperations());
                    cs.setString(7, ppc.getQuote());
                    cs.setString(8, ppc.getAlign());
                    cs.executeUpdate();
                }
            } finally { if (cs != null) { cs.close(); } }
        }
    }
    /**Редактирование свойств объекта*/
    public static String objectEditValidate(Connection c, String classID, String qualifier, String data, String objectID, String collectionID, boolean commitRequested) throws SQLException {
        // With a non-empty objectID the value is set on that object and the id is returned.
        // Otherwise a new object of classID is created in collectionID, its id comes back through
        // position 3 and is returned after the value is set. cache_commit is added only when
        // commitRequested is true.
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            // An empty string counts as no object, just like null.
            boolean isOID = objectID!=null && objectID.length()>0;
            String sql = "DECLARE ID VARCHAR2(32); BEGIN";
            if (isOID) {
                sql = sql + " ID := ?; $$$.VALMGR.SET_VALUE(ID, ?, ?, ?);";
            } else {
                sql = sql + " ID := $$$.VALMGR.NEW_OBJECT(?, ?); ? := ID; $$$.VALMGR.SET_VALUE(ID, ?, ?, ?);";
            }
            if (commitRequested) {
                sql = sql + " $$$.cache_mgr.cache_commit;";
            }
            sql = sql + " end;";

            st = c.prepareCall(JDBCUtil.replaceOwner(sql));

            // Both layouts bind qualifier, data and class id in that order for SET_VALUE; only the
            // leading object id or creation arguments differ.
            if (isOID) {
                st.setString(1, objectID);
                st.setString(2, qualifier);
                st.setString(3, data);
                st.setString(4, classID);
            } else {
                st.setString(1, classID);
                st.setString(2, collectionID);
                st. registerOutParameter(3, Types.VARCHAR);
                st.setString(4, qualifier);
                st.setString(5, data);
                st.setString(6, classID);
            }
            st.executeUpdate();
            return (isOID ? objectID : st.getString(3));
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static void SetModule(Connection c, String pModule, String pAction) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            // Passes module and action to nav.SetModule; no result is read.
            String sql = "begin $$$.nav.SetModule(?,?); end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, pModule);
            st.setString(2, pAction);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static void RtlWriteLog(Connection c, String pTopic, String pText, String pCode) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            // Unlike logWrite, the call is not autonomous and the text is not NLS-encoded, so the
            // log row belongs to the caller's transaction.
            String sql = "begin $$$.executor.write_log(?, ?, null, ?); end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, pTopic);
            st.setString(2, pText);
            st.setString(3, pCode);
            st.executeUpdate();
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    public static boolean optionEnabled(Connection c, String optionName) throws SQLException {
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            // The BOOLEAN returned by OPTION_ENABLED becomes '1' or '0', and only '1' gives true;
            // a null result also gives false.
            String sql = "DECLARE r varchar2(1):='0'; BEGIN";
            sql = sql + " IF $$$.EXECUTOR.OPTION_ENABLED(?) THEN";
            sql = sql + "  r:='1'; END IF; ?:=r; END;";

            st = c.prepareCall(JDBCUtil.replaceOwner(sql));

            st.setString(1, optionName);
            st.registerOutParameter(2, Types.VARCHAR);

            st.executeUpdate();

            if ("1".equals(st.getString(2))) { return true; } else {return false;}
        } finally {
            if (st != null) { st.close(); }
            if (rs != null) { rs.close(); }
        }
    }

    /**
     * set_debug runs first in the same block so the debug level applies to the state change;
     * cache_commit follows only when doCommit is true and change_state did not raise.
     */
    public static void change_state(Connection c, String debugLevel, String objectID, String targetState, String transitionMethodShortName, String objectClassID, boolean doCommit) throws SQLException {
        String sql = "BEGIN" + "\n";
        sql = sql + "$$$.executor.set_debug(?);" + "\n";
        sql = sql + "$$$.executor.change_state(?, ?, ?, ?);" + "\n";
        if (doCommit) {
            sql = sql + "$$$.cache_mgr.cache_commit;" + "\n";
        }
        sql = sql + "END;";

        PreparedStatement st = null;

        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, debugLevel);
            st.setString(2, objectID);
            st.setString(3, targetState);
            st.setString(4, transitionMethodShortName);
            st.setString(5, objectClassID);
            st.executeUpdate();
        } finally {
            if (st != null) st.close();
        }
    }

    /**
     * Rolls back the cache changes; when unlockObjects is set it also calls lock_clear(FALSE)
     * after the rollback.
     */
    public static void changes_rollback(Connection c, boolean unlockObjects) throws SQLException {
        PreparedStatement st = null;
        try {
            String sql = "begin" + "\n";
            sql = sql + "$$$.cache_mgr.cache_rollback;" + "\n";
            if (unlockObjects) {
                sql = sql + "$$$.executor.lock_clear(FALSE);" + "\n";
            }
            sql = sql + "end;";

            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.executeUpdate();
        } finally {
            if (st != null) st.close();
        }
    }

    public static MethodQualificatorContainsReferenceCheckResult qual_reference_check(Connection c, String methodID, String classID, String qualificator) throws SQLException {
        // Scans a dotted qualifier for the first prefix whose base type is REFERENCE. Scanning
        // starts only after a '%.' in the qualifier; without one the loop never runs and the
        // result is 0. For '%.A.B.C' it checks '%.A' (dot at 4), then '%.A.B' (dot at 6), never
        // the full text, and returns the first matching dot position along with that prefix's
        // target class.
        final String query = "begin" + "\n" +
                "declare" + "\n" +
                "sMID varchar2(32);" + "\n" +
                "sCID varchar2(32);" + "\n" +
                "sEQual varchar2(700);" + "\n" +
                "sEClass varchar2(32);" + "\n" +
                "sEBase varchar2(32);" + "\n" +
                "sEName varchar2(700);" + "\n" +
                "iPos integer;" + "\n" +
                "iRet integer;" + "\n" +
                "begin" + "\n" +
                "sMID:=?;" + "\n" +
                "sCID:=?;" + "\n" +
                "sEQual:=?;" + "\n" +
                "$$$.types.qual_prop_ext(sMID,sCID,sEQual,sEClass,sEBase,sEName);" + "\n" +
                "iRet:=0;" + "\n" +
                "iPos:=instr(sEQual, '%.');" + "\n" +
                "if iPos>0 then" + "\n" +
                "iPos:=iPos+2;" + "\n" +
                "end if;" + "\n" +
                "while iRet=0 and iPos>0 loop" + "\n" +
                "iPos:=instr(sEQual,'.',iPos);" + "\n" +
                "if iPos>0 then" + "\n" +
                "$$$.types.qual_prop_ext(sMID,sCID,substr(sEQual,1,iPos-1),sEClass,sEBase,sEName);" + "\n" +
                "if sEBase='REFERENCE' then" + "\n" +
                "iRet:=iPos;" + "\n" +
                "end if;" + "\n" +
                "iPos:=iPos+1;" + "\n" +
                "end if;" + "\n" +
                "end loop;" + "\n" +
                "?:=iRet;" + "\n" +
                "if iRet>0 then" + "\n" +
                "select target_class_id into ? from $$$.classes where id=sEClass;" + "\n" +
                "end if;" + "\n" +
                "end;" + "\n" +
                "end;";

        CallableStatement st = c.prepareCall(JDBCUtil.replaceOwner(query));

        try {
            st.setString(1, methodID);
            st.setString(2, classID);
            st.setString(3, qualificator);

            st.registerOutParameter(4, Types.VARCHAR);
            st.registerOutParameter(5, Types.VARCHAR);

            st.executeUpdate();

            // Position 4 holds the dot position as text, '0' when no reference was found; position
            // 5 is set only when one was found and otherwise becomes an empty string.
            MethodQualificatorContainsReferenceCheckResult result = new MethodQualificatorContainsReferenceCheckResult();
            (result).setDelimiterPosition(StrUtil.getNotNull(st.getString(4)));
            (result).setClassID(StrUtil.getNotNull(st.getString(5)));
            return result;
        } finally {
            if (st != null) st.close();
        }
    }

    public static MethodQualificatorInfoResult qualificator_info(Connection c, String methodID, String classID, String qualificator) throws SQLException {
        // Errors inside QUALPROP_EXT are swallowed, so a failed lookup returns a result whose four
        // fields are empty strings rather than throwing.
        final String query = "BEGIN" + "\n" +
                "$$$.TYPES.QUALPROP_EXT(?, ?, ?, ?, ?, ?, ?, '');" + "\n" +
                "EXCEPTION WHEN OTHERS THEN NULL;" + "\n" +
                "END;";

        CallableStatement st = c.prepareCall(JDBCUtil.replaceOwner(query));
        try {
            st.setString(1, methodID);
            st.setString(2, classID);
            st.setString(3, qualificator);

            st.registerOutParameter(4, Types.VARCHAR);
            st.registerOutParameter(5, Types.VARCHAR);
            st.registerOutParameter(6, Types.VARCHAR);
            st.registerOutParameter(7, Types.VARCHAR);

            st.executeUpdate();

            MethodQualificatorInfoResult result = new MethodQualificatorInfoResult();
            result.setClassID(StrUtil.getNotNull(st.getString(4)));
            result.setBaseClassID(StrUtil.getNotNull(st.getString(5)));
            result.setName(StrUtil.getNotNull(st.getString(6)));
            result.setTargetClassID(StrUtil.getNotNull(st.getString(7)));
            return result;
        } finally {
            if (st != null) st.close();
        }
    }

    public static String lock_request(Connection c, List<ObjectInfo> objects) throws SQLException {
        // An empty list returns an empty string without touching the database.
        if (objects.isEmpty()) {
            return "";
        } else {
            String query = "BEGIN\n" +
                    "? := ";

            int i = objects.size();

            while (i-- > 0) query += "$$$.executor.lock_request(?, 'Nav', " + (i > 0 ? " '', ?) || " : "'-1', ?);\n");

            query += "END;";

            CallableStatement st = c.prepareCall(JDBCUtil.replaceOwner(query));
            try {
                i = 0;
                // Binding starts with the out slot at 1; each object then takes two slots, object
                // id first and class id second.
                st.registerOutParameter(++i, Types.VARCHAR);
                for (ObjectInfo obj: objects) {
                    st.setString(++i, obj.getObjectID());
                    st.setString(++i, obj.getClassID());
                }
                st.executeUpdate();

                return st.getString(1);
            } finally {
                if (st != null) st.close();
            }
        }
    }

    public static void lock_clear(Connection c, boolean clearAllLocks) throws SQLException {
        PreparedStatement st = null;
        try {
            // Commits the cache first and then clears locks; the flag goes through
            // valmgr.char2bool before reaching lock_clear.
            String sql = "begin" + "\n"
                    +"$$$.cache_mgr.cache_commit;" + "\n"
                    +"$$$.executor.lock_clear(valmgr.char2bool(?));" + "\n"
                    +"end;";

            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setBoolean(1, clearAllLocks);
            st.executeUpdate();
        } finally {
            if (st != null) st.close();
        }
    }

    public static ArrayList<BackwardReference> getBackwardReferences(Connection c, String objectID, String classID, String referenceClassID) throws SQLException {
        // First_Referencing_On starts the search; a result of 1 means references exist, and
        // anything else returns the empty list at once.
        String query = "begin ? := $$$.Valmgr.First_Referencing_On(?, ?, ?, ?); end; ";
        ArrayList<BackwardReference> result = new ArrayList<BackwardReference>();
        int res = 0;

        CallableStatement st = c.prepareCall(JDBCUtil.replaceOwner(query));
        try {
            st.registerOutParameter(1, Types.NUMERIC);

            st.setString(2, objectID);
            st.setString(3, classID);
            // The third argument is 1 only when a non-empty referenceClassID is given, in which
            // case the class id is passed; otherwise 0 and an empty string.
            st.setInt(4, referenceClassID == null || referenceClassID.length() == 0 ? 0 : 1);
            st.setString(5, referenceClassID == null || referenceClassID.length() == 0 ? "" : referenceClassID);

            st.executeUpdate();
            res = st.getInt(1);
            if (res != 1) {
                return result;
            }
        } finally {
            if (st != null) st.close();
        }

        // Next_Referencing receives no input binds, so the position between calls is held on the
        // server side of the session.
        query = "begin ? := $$$.Valmgr.Next_Referencing(?, ?, ?, ?, ?); end;";

        st = c.prepareCall(JDBCUtil.replaceOwner(query));
        try {
            // The same statement is run repeatedly with its outputs registered again each pass;
            // slots 2 to 5 fill one BackwardReference, and the loop stops when the result is not
            // 1.
            while (res == 1) {
                st.registerOutParameter(1, Types.NUMERIC);
                st.registerOutParameter(2, Types.VARCHAR);
                st.registerOutParameter(3, Types.VARCHAR);
                st.registerOutParameter(4, Types.VARCHAR);
                st.registerOutParameter(5, Types.VARCHAR);
                st.registerOutParameter(6, Types.VARCHAR);

                st.executeUpdate();

                res = st.getInt(1);
                if (res == 1) {
                    BackwardReference br = new BackwardReference();
                    br.setClassID(st.getString(2));
                    br.setClassName(st.getString(3));
                    br.setQualifier(st.getString(4));
                    br.setQualifierName(st.getString(5));
                    result.add(br);
                }
            }
        } finally {
            if (st != null) st.close();
        }
        return result;
    }

    public static boolean checkSystemOptionLimit(Connection c, String option) throws SQLException {
        CallableStatement st = null;
        try {
            // '1' only when CALC_VALUE for the option is non-null and CHECK_STATUS is TRUE or
            // NULL, since NVL treats NULL as TRUE.
            String sql = "BEGIN\n" +
                    "\tDECLARE\n" +
                    "\t\tID VARCHAR2(128) := ?;" +
                    "\t\tR varchar2(1):='0';\n" +
                    "\tBEGIN\n" +
                    "\t\tIF $$$.EXECUTOR.CALC_VALUE(ID, TRUE) IS NOT NULL AND NVL($$$.EXECUTOR.CHECK_STATUS(ID), TRUE) THEN\n" +
                    "\t\t\tR:='1';\n" +
                    "\t\tEND IF;\n" +
                    "\t\t?:=R;\n" +
                    "\tEND;\n" +
                    "END;";

            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.setString(1, option);
            st.registerOutParameter(2, Types.VARCHAR);
            st.executeUpdate();
            return "1".equals(st.getString(2));
        } finally {
            if (st != null) { st.close(); }
        }
    }

    public static void appServiceAdapter(Connection c, String classId, String methodId, String procName, Blob request,  Blob response) throws SQLException {
        CallableStatement cs = null;

        // Any null or empty argument makes the method return without calling the server or
        // changing the request and response.
        if (
                (classId == null) || (classId.isEmpty()) ||
                        (methodId == null) || (methodId.isEmpty()) ||
                        (procName == null) || (procName.isEmpty()) ||
                        (request == null) ||
                        (response == null)
                ) {
            return;
        }

        try {
            String query = "BEGIN $$$.app_service_adapter.execute_service(?, ?, ?, ?, ?); END;";
            cs = c.prepareCall(JDBCUtil.replaceOwner(query));

            Statement.set(cs, 1, new Varchar2(classId));
            Statement.set(cs, 2, new Varchar2(methodId));
            Statement.set(cs, 3, new Varchar2(procName));
            Statement.set(cs, 4, request);
            Statement.set(cs, 5, response);

            // Positions 4 and 5 are both input and output: the blobs go in, and the ones the
            // service leaves are read back below.
            Statement.register(cs, 4, Blob.class);
            Statement.register(cs, 5, Blob.class);

            cs.execute();

            final java.sql.Blob tmpReq = cs.getBlob(4);

            // The returned server blobs are assigned into the caller's request and response
            // objects before the JDBC blobs are freed.
            request.assign(tmpReq);

            final java.sql.Blob tmpRes = cs.getBlob(5);

            response.assign(tmpRes);

            // Errors while freeing the temporary blobs are ignored so they cannot hide a call that
            // already succeeded.
            try {
                tmpReq.free();
            } catch (Exception e) {
            }

            try {
                tmpRes.free();
            } catch (Exception e) {
            }
        } finally {
            Statement.close(cs);
        }
    }
}
