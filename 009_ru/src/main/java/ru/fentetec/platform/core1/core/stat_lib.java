/*
 * Lets Java code call a stored database package of statistics routines through JDBC, with one
 * wrapper method per routine. Every method follows the same path: it replaces null arguments with
 * the platform's null values, builds an anonymous PL/SQL block and prepares it on the connection
 * SystemDAO reports as current. It then binds inputs, registers outputs, runs the block, reads
 * outputs back and closes the statement. Functions use a CallableStatement with the return value
 * at position 1, while routines with no outputs use a plain PreparedStatement. Any SQLException is
 * rethrown as a CoreRuntimeException carrying the failing SQL text.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Has no fields, so each method is independent and any pairing of start and stop calls is not
 * tracked on the Java side.
 */
public class stat_lib implements ru.fentetec.platform.business.runtime.core.stat_lib.Service {
    /**
     * Reads the package's version string; it takes no arguments, so only the return slot is bound.
     */
    public Varchar2 get_version() {
        // The holder is created before the call because StatementTools.get is given an existing
        // object to fill rather than returning one; this same object is returned afterwards.
        Varchar2 l_result = Null.toVarchar2();
        CallableStatement l_call_statement = null;
        // The function result takes the first placeholder, so in every function wrapper of this
        // class each argument sits one position higher than in the database signature.
        String l_sql = "begin ? := stat_lib.get_version; end;";

        try {
            // Uses the connection SystemDAO already holds as current instead of opening one, so
            // the block runs in the caller's session and the connection is never closed here.
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            // The output must be registered before executeUpdate, or the driver has no slot to
            // return the function value into.
            StatementTools.registerVarchar2(l_call_statement, 1);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            // Runs on success and failure alike; if prepareCall itself threw, the variable is
            // still null when it reaches closeStatement.
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * Returns the package's disabled value as a platform Boolean, using the same prepare,
     * register, execute and read sequence as get_version.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean disabled() {
        ru.fentetec.platform.core.runtime.type.Boolean l_result = Null.toBoolean();
        CallableStatement l_call_statement = null;
        // The database boolean is turned into a character value inside the block by bool2char, so
        // what crosses JDBC is that converted value, which registerBoolean is paired with to read
        // back.
        String l_sql = "begin ? := valmgr.bool2char(stat_lib.disabled); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerBoolean(l_call_statement, 1);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * Has no result to read, so a PreparedStatement is enough and nothing is registered.
     */
    public void set_statistics(ru.fentetec.platform.core.runtime.type.Boolean p_disable) {
        // Each null argument is swapped for the platform's null value of its type before binding,
        // so StatementTools is never handed a Java null.
        if (p_disable == null) {
            p_disable = Null.toBoolean();
        }
        PreparedStatement l_statement = null;
        // The conversion is split across both sides: char2bool in the block turns the bound
        // character value back into a database boolean.
        String l_sql = "begin stat_lib.set_statistics(valmgr.char2bool(?)); end;";

        try {
            l_statement = SystemDAO.get().getCurrentConnection().prepareStatement(l_sql);
            // The business-layer valmgr.bool2char turns p_disable into its character form in Java
            // before it is bound, matching the char2bool wrapper in the SQL text.
            StatementTools.set(l_statement, 1, ru.fentetec.platform.business.runtime.core.valmgr.bool2char(p_disable));
            l_statement.executeUpdate();
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_statement);
        }
    }

    /**
     * Returns a number for an object id and type pair; both are bound as strings at positions 2
     * and 3.
     */
    public ru.fentetec.platform.core.runtime.type.Number check_run(Varchar2 p_obj_id, Varchar2 p_obj_type) {
        if (p_obj_id == null) {
            p_obj_id = Null.toVarchar2();
        }
        if (p_obj_type == null) {
            p_obj_type = Null.toVarchar2();
        }
        ru.fentetec.platform.core.runtime.type.Number l_result = Null.toNumber();
        CallableStatement l_call_statement = null;
        String l_sql = "begin ? := stat_lib.check_run(?, ?); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerNumber(l_call_statement, 1);
            // Example: with id "A" and type "B", "A" goes to placeholder 2 and "B" to placeholder
            // 3, while placeholder 1 waits for the numeric result.
            StatementTools.set(l_call_statement, 2, p_obj_id);
            StatementTools.set(l_call_statement, 3, p_obj_type);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * The eleven arguments map to placeholders 2 through 12 in declaration order, with the
     * Varchar2 result at 1.
     */
    public Varchar2 put_start1(ru.fentetec.platform.core.runtime.type.Number p_run, ru.fentetec.platform.core.runtime.type.Number p_group, Varchar2 p_process, Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_details, Varchar2 p_obj_class_id, Varchar2 p_short_name, Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Number p_stat, Varchar2 p_prec) {
        if (p_run == null) {
            p_run = Null.toNumber();
        }
        if (p_group == null) {
            p_group = Null.toNumber();
        }
        if (p_process == null) {
            p_process = Null.toVarchar2();
        }
        if (p_obj_id == null) {
            p_obj_id = Null.toVarchar2();
        }
        if (p_obj_type == null) {
            p_obj_type = Null.toVarchar2();
        }
        if (p_details == null) {
            p_details = Null.toVarchar2();
        }
        if (p_obj_class_id == null) {
            p_obj_class_id = Null.toVarchar2();
        }
        if (p_short_name == null) {
            p_short_name = Null.toVarchar2();
        }
        if (p_name == null) {
            p_name = Null.toVarchar2();
        }
        if (p_stat == null) {
            p_stat = Null.toNumber();
        }
        if (p_prec == null) {
            p_prec = Null.toVarchar2();
        }
        Varchar2 l_result = Null.toVarchar2();
        CallableStatement l_call_statement = null;
        String l_sql = "begin ? := stat_lib.put_start1(?,?,?,?,?,?,?,?,?,?,?); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerVarchar2(l_call_statement, 1);
            // Calling both set and register for the same index makes positions 2 and 3 in-out
            // parameters, so p_run and p_group are sent in and also read back after execution.
            StatementTools.set(l_call_statement, 2, p_run);
            StatementTools.registerNumber(l_call_statement, 2);
            StatementTools.set(l_call_statement, 3, p_group);
            StatementTools.registerNumber(l_call_statement, 3);
            StatementTools.set(l_call_statement, 4, p_process);
            StatementTools.set(l_call_statement, 5, p_obj_id);
            StatementTools.set(l_call_statement, 6, p_obj_type);
            StatementTools.set(l_call_statement, 7, p_details);
            StatementTools.set(l_call_statement, 8, p_obj_class_id);
            StatementTools.set(l_call_statement, 9, p_short_name);
            StatementTools.set(l_call_statement, 10, p_name);
            StatementTools.set(l_call_statement, 11, p_stat);
            StatementTools.set(l_call_statement, 12, p_prec);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            // The values the database leaves in the in-out slots are written into the p_run and
            // p_group objects. When the caller passed null, these locals were replaced by fresh
            // null objects, so the values read back in that case do not reach the caller.
            StatementTools.get(l_call_statement, 2, p_run);
            StatementTools.get(l_call_statement, 3, p_group);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * A shorter variant of put_start1 without the object description arguments. p_run and p_group
     * are in-out at positions 2 and 3 in the same way, and p_process, p_stat and p_prec follow at
     * positions 4 to 6.
     */
    public Varchar2 put_start2(ru.fentetec.platform.core.runtime.type.Number p_run, ru.fentetec.platform.core.runtime.type.Number p_group, Varchar2 p_process, ru.fentetec.platform.core.runtime.type.Number p_stat, Varchar2 p_prec) {
        if (p_run == null) {
            p_run = Null.toNumber();
        }
        if (p_group == null) {
            p_group = Null.toNumber();
        }
        if (p_process == null) {
            p_process = Null.toVarchar2();
        }
        if (p_stat == null) {
            p_stat = Null.toNumber();
        }
        if (p_prec == null) {
            p_prec = Null.toVarchar2();
        }
        Varchar2 l_result = Null.toVarchar2();
        CallableStatement l_call_statement = null;
        // Five arguments plus the result give six placeholders, matching the six indexes used
        // below.
        String l_sql = "begin ? := stat_lib.put_start2(?,?,?,?,?); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerVarchar2(l_call_statement, 1);
            StatementTools.set(l_call_statement, 2, p_run);
            StatementTools.registerNumber(l_call_statement, 2);
            StatementTools.set(l_call_statement, 3, p_group);
            StatementTools.registerNumber(l_call_statement, 3);
            StatementTools.set(l_call_statement, 4, p_process);
            StatementTools.set(l_call_statement, 5, p_stat);
            StatementTools.set(l_call_statement, 6, p_prec);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            StatementTools.get(l_call_statement, 2, p_run);
            StatementTools.get(l_call_statement, 3, p_group);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * Sends one run number at position 2 and returns the database function's string result from
     * position 1.
     */
    public Varchar2 put_stop(ru.fentetec.platform.core.runtime.type.Number p_run) {
        if (p_run == null) {
            p_run = Null.toNumber();
        }
        Varchar2 l_result = Null.toVarchar2();
        CallableStatement l_call_statement = null;
        String l_sql = "begin ? := stat_lib.put_stop(?); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerVarchar2(l_call_statement, 1);
            StatementTools.set(l_call_statement, 2, p_run);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * Passes an object id, type and details at positions 2 to 4 and reads the function value from
     * position 1 into a platform Number.
     */
    public ru.fentetec.platform.core.runtime.type.Number get_group_id(Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_details) {
        if (p_obj_id == null) {
            p_obj_id = Null.toVarchar2();
        }
        if (p_obj_type == null) {
            p_obj_type = Null.toVarchar2();
        }
        if (p_details == null) {
            p_details = Null.toVarchar2();
        }
        ru.fentetec.platform.core.runtime.type.Number l_result = Null.toNumber();
        CallableStatement l_call_statement = null;
        String l_sql = "begin ? := stat_lib.get_group_id(?,?,?); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerVarchar2(l_call_statement, 1);
            StatementTools.set(l_call_statement, 2, p_obj_id);
            StatementTools.set(l_call_statement, 3, p_obj_type);
            StatementTools.set(l_call_statement, 4, p_details);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * Takes the same first three arguments as get_group_id, plus class id, short name and name at
     * positions 5 to 7. The function value is read into a platform Number.
     */
    public ru.fentetec.platform.core.runtime.type.Number set_group_id(Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_details, Varchar2 p_obj_class_id, Varchar2 p_short_name, Varchar2 p_name) {
        if (p_obj_id == null) {
            p_obj_id = Null.toVarchar2();
        }
        if (p_obj_type == null) {
            p_obj_type = Null.toVarchar2();
        }
        if (p_details == null) {
            p_details = Null.toVarchar2();
        }
        if (p_obj_class_id == null) {
            p_obj_class_id = Null.toVarchar2();
        }
        if (p_short_name == null) {
            p_short_name = Null.toVarchar2();
        }
        if (p_name == null) {
            p_name = Null.toVarchar2();
        }
        ru.fentetec.platform.core.runtime.type.Number l_result = Null.toNumber();
        CallableStatement l_call_statement = null;
        String l_sql = "begin ? := stat_lib.set_group_id(?,?,?,?,?,?); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerVarchar2(l_call_statement, 1);
            StatementTools.set(l_call_statement, 2, p_obj_id);
            StatementTools.set(l_call_statement, 3, p_obj_type);
            StatementTools.set(l_call_statement, 4, p_details);
            StatementTools.set(l_call_statement, 5, p_obj_class_id);
            StatementTools.set(l_call_statement, 6, p_short_name);
            StatementTools.set(l_call_statement, 7, p_name);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * A procedure call with a job and a position and nothing read back, so success shows only as
     * the absence of an exception.
     */
    public void start_report_job(ru.fentetec.platform.core.runtime.type.Number p_job, ru.fentetec.platform.core.runtime.type.Number p_pos) {
        if (p_job == null) {
            p_job = Null.toNumber();
        }
        if (p_pos == null) {
            p_pos = Null.toNumber();
        }
        PreparedStatement l_statement = null;
        // Without a return slot, the two arguments start at placeholder 1 rather than 2.
        String l_sql = "begin stat_lib.start_report_job(?,?); end;";

        try {
            l_statement = SystemDAO.get().getCurrentConnection().prepareStatement(l_sql);
            StatementTools.set(l_statement, 1, p_job);
            StatementTools.set(l_statement, 2, p_pos);
            l_statement.executeUpdate();
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_statement);
        }
    }

    /**
     * Mirrors start_report_job with the same two bindings; neither method checks that a start was
     * made before a stop.
     */
    public void stop_report_job(ru.fentetec.platform.core.runtime.type.Number p_job, ru.fentetec.platform.core.runtime.type.Number p_pos) {
        if (p_job == null) {
            p_job = Null.toNumber();
        }
        if (p_pos == null) {
            p_pos = Null.toNumber();
        }
        PreparedStatement l_statement = null;
        String l_sql = "begin stat_lib.stop_report_job(?,?); end;";

        try {
            l_statement = SystemDAO.get().getCurrentConnection().prepareStatement(l_sql);
            StatementTools.set(l_statement, 1, p_job);
            StatementTools.set(l_statement, 2, p_pos);
            l_statement.executeUpdate();
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_statement);
        }
    }

    /**
     * Takes a group number at position 2 and returns the string produced by the database
     * start_prec function.
     */
    public Varchar2 start_prec(ru.fentetec.platform.core.runtime.type.Number p_group) {
        if (p_group == null) {
            p_group = Null.toNumber();
        }
        Varchar2 l_result = Null.toVarchar2();
        CallableStatement l_call_statement = null;
        String l_sql = "begin ? := stat_lib.start_prec(?); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerVarchar2(l_call_statement, 1);
            StatementTools.set(l_call_statement, 2, p_group);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }

    /**
     * Has no arguments and no result, so the block is run without any binding.
     */
    public void stop_prec() {
        PreparedStatement l_statement = null;
        String l_sql = "begin stat_lib.stop_prec; end;";

        try {
            // Preparing and executing directly is enough here; the finally block still closes the
            // statement if execution throws.
            l_statement = SystemDAO.get().getCurrentConnection().prepareStatement(l_sql);
            l_statement.executeUpdate();
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_statement);
        }
    }

    /**
     * Placeholders 2 to 6 take p_obj_id, p_obj_type, p_enable, p_flags and p_add in that order,
     * and the function value is read from position 1.
     */
    public ru.fentetec.platform.core.runtime.type.Number set_dict_object(Varchar2 p_obj_id, Varchar2 p_obj_type, ru.fentetec.platform.core.runtime.type.Boolean p_enable, ru.fentetec.platform.core.runtime.type.Number p_flags, ru.fentetec.platform.core.runtime.type.Boolean p_add) {
        if (p_obj_id == null) {
            p_obj_id = Null.toVarchar2();
        }
        if (p_obj_type == null) {
            p_obj_type = Null.toVarchar2();
        }
        if (p_enable == null) {
            p_enable = Null.toBoolean();
        }
        if (p_flags == null) {
            p_flags = Null.toNumber();
        }
        if (p_add == null) {
            p_add = Null.toBoolean();
        }
        ru.fentetec.platform.core.runtime.type.Number l_result = Null.toNumber();
        CallableStatement l_call_statement = null;
        // Positions 4 and 6 are wrapped in char2bool inside the block, so p_enable and p_add reach
        // the database as booleans converted from the bound values, while p_flags at 5 goes
        // straight through.
        String l_sql = "begin ? := stat_lib.set_dict_object(?,?,valmgr.char2bool(?),?,valmgr.char2bool(?)); end;";

        try {
            l_call_statement = SystemDAO.get().getCurrentConnection().prepareCall(l_sql);
            StatementTools.registerVarchar2(l_call_statement, 1);
            StatementTools.set(l_call_statement, 2, p_obj_id);
            StatementTools.set(l_call_statement, 3, p_obj_type);
            // Unlike set_statistics, the Boolean is passed to StatementTools.set without a
            // Java-side bool2char call, so how it becomes the value char2bool receives is left to
            // StatementTools.
            StatementTools.set(l_call_statement, 4, p_enable);
            StatementTools.set(l_call_statement, 5, p_flags);
            StatementTools.set(l_call_statement, 6, p_add);
            l_call_statement.executeUpdate();
            StatementTools.get(l_call_statement, 1, l_result);
            return l_result;
        } catch (SQLException l_exception) {
            throw new CoreRuntimeException(l_sql, l_exception);
        } finally {
            StatementTools.closeStatement(l_call_statement);
        }
    }
}
