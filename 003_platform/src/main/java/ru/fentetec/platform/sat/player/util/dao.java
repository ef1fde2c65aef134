/*
 * Static helpers for a test player that work against an Oracle database. They read run statistics
 * to estimate network time, switch session SQL tracing, flush the shared pool, enable or disable
 * replication triggers, start a scripted test run, reset the user context, and read test statuses
 * and subsystem names. Most methods take JUnitDAO's current connection, prepare an anonymous
 * PL/SQL block or a query, bind parameters, execute it and close the statement in finally, while
 * getStatNetworkTime uses the cursor from Context.SQL(). SQLExceptions are mostly wrapped in
 * CoreRuntimeException, but getSubsysName and previousRuns print them and return what they have.
 */
package ru.fentetec.platform.sat.player.util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/**
 * Declares no fields, so calls share no Java state; what they share is the database session behind
 * JUnitDAO's current connection.
 */
public final class dao {

    /**
     * Reads the user I/O and CPU statistic deltas of the run collection linked to the test's run
     * group, scales them, and subtracts both and javaCpuTime from totalTime. For example,
     * totalTime 50,000,000 with CPU 2, user I/O 1 and javaCpuTime 5,000,000 scales to 20,000,000
     * and 10,000,000, which leaves 15,000,000. It returns a null Number when the lookup ends in
     * NO_DATA_FOUND.
     */
    public static ru.fentetec.platform.core.runtime.type.Number getStatNetworkTime(
            final ru.fentetec.platform.core.runtime.type.Number testId,
            final ru.fentetec.platform.core.runtime.type.Number actionNum,
            final ru.fentetec.platform.core.runtime.type.Number totalTime,
            final ru.fentetec.platform.core.runtime.type.Number javaCpuTime) {

        // Both start as null Numbers and are filled in place by getNumber after the single fetch.
        ru.fentetec.platform.core.runtime.type.Number DBUserIO = Null.toNumber();
        ru.fentetec.platform.core.runtime.type.Number DBCpuTime = Null.toNumber();

        // For each enabled statistic in the first stat collection of the run group whose object is
        // testId and whose name is actionNum, the statistic subquery computes last value minus
        // first value. The outer select returns one row: USER_IO is the sum for statistic numbers
        // 116 and 117, and CPU is the value for number 12.
        String sql = 
        "with statistic as ("
        + "select "
        + "    rs.Id ID, "
        + "    rs.COLLECTION_ID Collection_Id, "
        + "    rse.C_NAME, "
        + "    rse.C_STATISTIC#, "
        + "    rs.C_STAT_ID, "
        + "        (rs.C_LAST_VALUE - rs.C_FIRST_VALUE) value "
        + "from "
        + "    Z#RUN_STAT_ENABLED rse, "
        + "Z#RUN_STATISTICS rs "
        + "where "
        + "    rs.C_STAT_ID = rse.id "
        + "    and rs.collection_id in ("
        +         "        select rsp.c_stats from Z#RUN_GROUPS rg, Z#RUN_STAT_PREC rsp "
        +         "        where rg.c_obj_id = ? "
        +         "        and rg.c_name = ? "
        +         "        and rg.id = rsp.c_group_id "
        +         "        and rownum <= 1"  // стат коллекция прецедента
        +     "     )"
        + ")"
        + "select "
        + "(select sum(VALUE) from statistic where C_STATISTIC# in (116, 117)) \"USER_IO\", "
        + "(select VALUE from statistic where C_STATISTIC# in (12)) \"CPU\" "
        + "from statistic where rownum <= 1";

        try {
            final SqlCursor c = Context.SQL();
            c.prepare(sql);
            // Parameter 1 is compared with rg.c_obj_id and parameter 2 with rg.c_name, so the
            // action number is matched against the group name.
            c.setNumber(1, testId);
            c.setNumber(2, actionNum);
            c.open(true);
            try {
                // The inner finally closes the cursor even when the fetch or a read throws, before
                // the outer handler sees the exception.
                c.fetchExactlyOne();
                c.getNumber(1, DBUserIO);
                c.getNumber(2, DBCpuTime);
            } finally {
                c.close();
            }
        } catch (final CoreRuntimeException e) {
            // The exception is pushed onto the context while it is checked and popped in finally.
            // That holds both when a null Number is returned for NO_DATA_FOUND and when any other
            // error is rethrown.
            Context.pushException(e);
            try {
                if (e.equalsTo(CoreRuntimeException.NO_DATA_FOUND)) {
                    return Null.toNumber();
                }
                throw e;
            } finally {
                Context.popException(e);
            }
        }
     
        // Все времена переводим в наносекунды
        DBCpuTime.assign(DBCpuTime.multiply(10000000));
        // assign writes each product back into the same Number object that getNumber filled.
        DBUserIO.assign(DBUserIO.multiply(10000000));

        // Nothing clamps the result, so it is negative when database and Java time together exceed
        // totalTime.
        return totalTime.subtract(DBCpuTime).subtract(DBUserIO).subtract(javaCpuTime);
    }

    // Включить или выключить SQL_TRACE
    public static void sqlTrace(boolean turnOn) {
        CallableStatement cs = null;
        String sql;
        // Turning tracing on tags the session's trace file with an identifier built from
        // System.nanoTime and sets event 10046 at level 12. Turning it off sets the same event to
        // context off.
        if (turnOn) {
            // traceFileIdentifier
            String fn = "test_trace_" + System.nanoTime();
            // The alter session statements run through execute immediate inside one PL/SQL block,
            // so the doubled single quotes are the escaped quotes around the event text.
            sql = 
                "begin\n"
                + "  execute immediate 'alter session set tracefile_identifier = " + fn + "';\n"
                + "  execute immediate 'alter session set events = ''10046 trace name context forever, level 12''';\n"
                + "end;\n";
        }else{
            sql = 
                    "begin\n"
                    + "  execute immediate 'alter session set events=''10046 trace name context off''';\n"
                    + "end;\n";
        }

        try {
            // The setting applies only to the session of JUnitDAO's current connection. A
            // SQLException in either direction is wrapped with the same enable message.
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("Can't enable sql_trace!", e);
        }
        finally {
            // Closing in finally releases the statement on both success and failure.
            StatementTools.closeStatement(cs);
        }
        
    }

    /**
     * Flushes the shared pool through the current connection. Unlike the session settings above,
     * alter system acts on the whole instance. A SQLException is rethrown wrapped.
     */
    public static void flushSharedPool() {
        CallableStatement cs = null;
        String sql = "begin\n"
            + "  execute immediate 'alter system flush shared_pool';\n"
            + "end;\n";
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            cs.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("Can't flush shared_pool!", e);
        }
        finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Returns the n-th obj_id, in ascending order, among the replication rows that the current
     * session inserted for class cl with a null QUAL. When q is not null, it returns the value
     * that rtl.get_value gives for that id, q and cl instead. For example, n = 2 picks the second
     * smallest obj_id.
     */
    public static Varchar2 getId(final Varchar2 cl, final ru.fentetec.platform.core.runtime.type.Number n, final Varchar2 q) {
        final String sql = "declare\n"
                        + "function get_id(cl varchar2,n pls_integer,q varchar2, sys_id varchar2) return varchar2 is\n"
                        + "res varchar2(32);\n"
                        + "aIds rtl.refstring_table;\n"
                        + "begin\n"
                        + "select obj_id bulk collect into aIds\n"
                        + "from replication\n"
                        + "where ses=sys_id and class_id=cl and EVENT='I' and QUAL is null order by obj_id;\n"
                        + "if q is null then return aIds(n);\n"
                        + "else return rtl.get_value(aIds(n),q,cl);\n"
                        + "end if;\n"
                        + "end;\n"
                        + "begin\n"
                        + "	? := get_id(?, ?, ?, ?);\n"
                        + "end;";
        // Starts as a null Varchar2 and is filled in place from OUT parameter 1.
        final Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            // Position 1 is get_id's return value. Positions 2 to 5 are cl, n, q and the session
            // id, and the session id limits the lookup to rows written under the current session.
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, cl);
            StatementTools.setNumber(cs, 3, n);
            StatementTools.setVarchar2(cs, 4, q);
            StatementTools.setVarchar2(cs, 5, utils.session_id());
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            return result;
        } catch (SQLException e) {
            // Oracle error 1403 (no data found) is reported through BaseObject.throwObjectNotFound
            // with class cl and index n. If that call returns, the SQLException is wrapped on the
            // next line.
            if (e.getErrorCode() == 1403) {
                BaseObject.throwObjectNotFound(cl.getValue(), n);
            }
            throw new CoreRuntimeException(e);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Shorthand that switches every trigger in USER_TRIGGERS whose name starts with REP$Z.
     */
    public static void swtichTriggers(boolean switchOn) {
        swtichTriggers(switchOn, null, null, false);
    }

    /**
     * Включить или выключить триггеры репликации; если заданы скрипт и номер действия,
     * затрагиваются только таблицы из эталонных результатов этого скрипта.
     */
    public static void swtichTriggers(
            boolean switchOn,
            ru.fentetec.platform.core.runtime.type.Number scriptId,
            ru.fentetec.platform.core.runtime.type.Number actionNumber,
            boolean oldVersion) {
        String mode = "enable";
        if (!switchOn) {
            mode = "disable";
        }
        String sql;
        // Each table name from the ETALON results is prefixed with REP$Z# and paired with the
        // suffixes $INS, $UPD and $DEL, and only names present in USER_TRIGGERS are kept; table
        // ABC, for example, yields REP$Z#ABC$INS, REP$Z#ABC$UPD and REP$Z#ABC$DEL. In old mode the
        // table comes from C_OBJ_CLASS and there is no action filter; otherwise it comes from
        // C_CLASS_TABLE filtered by C_NUM_ACTION.
        if (scriptId != null && actionNumber != null) {
            sql =
                "select TRIGGER_NAME from USER_TRIGGERS where TRIGGER_NAME in (\n" +
                "  select 'REP$Z#' || TBL || SUFF from (\n" +
                "    select distinct " + (oldVersion ? "C_OBJ_CLASS" : "C_CLASS_TABLE") + " TBL from Z#SC_RESULTS_NORM\n" +
                "    where COLLECTION_ID = (\n" +
                "      select C_RES_NORM from Z#SC_TEST\n" +
                "      where COLLECTION_ID = (\n" +
                "        select C_TESTS from Z#SCRIPTS where ID = ?\n" +
                "      ) and C_STATUS = 'ETALON'\n" +
                "    )" + (oldVersion ? "\n" : " and C_NUM_ACTION = ?\n") +
                "  ), (\n" +
                "    select '$INS' SUFF from dual\n" +
                "    union all\n" +
                "    select '$UPD' SUFF from dual\n" +
                "    union all\n" +
                "    select '$DEL' SUFF from dual)\n" +
                ")\n";
        } else {
            sql = "select TRIGGER_NAME from USER_TRIGGERS where TRIGGER_NAME like 'REP$Z%'";
        }
        // The chosen query is wrapped in a PL/SQL loop that runs alter trigger with enable or
        // disable for each returned name, then commits. Only names returned by the query are
        // touched.
        sql = "begin\n"
            + "  for c in (" + sql + ") loop\n"
            + "    execute immediate 'alter trigger ' || c.trigger_name || ' " + mode + "';\n"
            + "  end loop;\n"
            + "  commit;\n"
            + "end;";

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            // Bind positions follow the SQL text: position 1 is the script id, and position 2, the
            // action number, exists only when oldVersion is false. The REP$Z fallback query has no
            // placeholders, so nothing is bound for it.
            if (scriptId != null && actionNumber != null) {
                cs.setLong(1, scriptId.getLongValue());
                if (!oldVersion) {
                    cs.setLong(2, actionNumber.getLongValue());
                }
            }
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } catch (Throwable e) {
            throw new CoreRuntimeException(e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Returns the string from Z$SCRIPTS_VW_LIB.GET_STATUS for testId and type. testId is written
     * into the call text through getValue, type is bound at position 2, and the OUT result is at
     * position 1.
     */
    public static Varchar2 testResults(final ru.fentetec.platform.core.runtime.type.Number testId, Varchar2 type) {
        String sql = "begin ? := Z$SCRIPTS_VW_LIB.GET_STATUS(" + testId.getValue() + ", ?); end;";
        CallableStatement cs = null;
        Varchar2 res = new Varchar2();

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, type);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, res);

            return res;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Runs Z$SCRIPTS_RUN_SC.RUN_SC_EXECUTE for testId with the fixed arguments 'SCRIPTS', false,
     * null and 'DEBUG_TEST', plus trace as a PL/SQL boolean literal. For example, testId 7 with
     * trace on and the older branch gives begin
     * Z$SCRIPTS_RUN_SC.RUN_SC_EXECUTE(7,'SCRIPTS',false,null,'DEBUG_TEST',true); end;.
     */
    public static void runTestCore1(long testId, boolean trace, boolean stat, int statAction, int reps,
                                    ru.fentetec.platform.core.runtime.type.Number buildId) {
        String sql = "";

        // When Player.API("5.0") is true, a named p_build argument holding buildId's string form
        // is appended, but only if buildId.isNull_booleanValue() is false. buildId is read only in
        // this branch.
        if (Player.API("5.0")) {
            sql = "begin Z$SCRIPTS_RUN_SC.RUN_SC_EXECUTE(" + testId + ",'SCRIPTS',false,null,'DEBUG_TEST'," +
                    (trace ? "true" : "false");
            if (!buildId.isNull_booleanValue())
                sql = sql + ", p_build => " + buildId;
            sql = sql + "); end;";

        } else {
            sql = "begin Z$SCRIPTS_RUN_SC.RUN_SC_EXECUTE(" + testId + ",'SCRIPTS',false,null,'DEBUG_TEST'," +
                    (trace ? "true" : "false") + "); end;";
        }

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
        finally {
            StatementTools.closeStatement(cs);
        }

   }

    /**
     * In one block it resets the session's package state with dbms_session.reset_package, calls
     * executor.set_system_context(true, true), and returns the string from
     * Z$SYSTEM_INIT_CONTEXT.init_user_context. This order means the init call runs on freshly
     * reset package state.
     */
    public static Varchar2 initUserContext(){

        String sql = "begin dbms_session.reset_package; "
                + "executor.set_system_context(true,true); "
                + "? := Z$SYSTEM_INIT_CONTEXT.init_user_context(); end;";

        CallableStatement cs = null;
        Varchar2 res = new Varchar2();
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            StatementTools.registerVarchar2(cs, 1);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, res);
            return res;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Looks up c_name of the Z#SC_SUBSYS row whose id equals the given string, after the text
     * passes through JDBCUtil.replaceOwner. It returns a null Varchar2 when no row matches or when
     * a SQLException occurs, which is only printed.
     */
    public static Varchar2 getSubsysName(String id) {
        String sql = "select c_name from Z#SC_SUBSYS where id = ?";
        PreparedStatement cs = null;
        ResultSet rs;
        Varchar2 res = Null.toVarchar2();

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
            StatementTools.setVarchar2(cs, 1, new Varchar2(id));
            rs = cs.executeQuery();
            // Only the first row is read.
            if (rs != null && rs.next()) {
                res.assign(rs.getString(1));
                rs.close();
            }
            return res;
        } catch (SQLException ignore) {
            ignore.printStackTrace();
        }
        finally {
            StatementTools.closeStatement(cs);
        }
        return res;
    }

    /**
     * Returns true when any of the statuses loaded by previousRuns is SUCCESS, NOT_RUN or ETALON.
     * For example, [FAILED, NOT_RUN] gives true and [FAILED, ERROR] gives false. An empty list,
     * which is also what a failed query leaves, gives false.
     */
    public static boolean previousSuccessRuns(int lastRunsNumber, String engine, long collectionId) {
        List<String> statuses = new LinkedList<>();
        previousRuns(lastRunsNumber, engine, collectionId, statuses);
        Iterator<String> iterator = statuses.iterator();
        String status = "";
        while (iterator.hasNext()) {
            status = iterator.next();
            if ("SUCCESS".equals(status) || "NOT_RUN".equals(status) || "ETALON".equals(status) ) return true;
        }
        return false;
    }

    /**
     * Fills statuses with C_STATUS of the collection's Z#SC_TEST rows for the given engine, and
     * rownum keeps the first lastRunsNumber of them. The inner query sorts by engine and then by
     * C_DT descending, and since every row has the same engine, the newest runs come first.
     */
    public static void previousRuns(int lastRunsNumber, String engine, long collectionId, List<String> statuses) {
        String sql = "select C_STATUS from (select b2.C_STATUS,b2.C_ENGINE, b2.C_DT from Z#SC_TEST b2\n" +
                "  where b2.collection_id = ? and c_ENGINE = ? order by 2,3 desc)\n" +
                "  where rownum<=?";
        PreparedStatement cs = null;
        ResultSet rs;
        // Clearing happens before the query, so on a SQLException the caller gets an empty or
        // partly filled list along with a printed stack trace.
        statuses.clear();

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
            StatementTools.setNumber(cs, 1, new ru.fentetec.platform.core.runtime.type.Number(collectionId));
            StatementTools.setVarchar2(cs, 2, new Varchar2(engine));
            StatementTools.setNumber(cs, 3, new ru.fentetec.platform.core.runtime.type.Number(lastRunsNumber));
            rs = cs.executeQuery();
            while (rs.next()) {
                statuses.add(rs.getString(1));
            }
            rs.close();
        } catch (SQLException ignore) {
            ignore.printStackTrace();
        }
        finally {
            StatementTools.closeStatement(cs);
        }
    }
}
