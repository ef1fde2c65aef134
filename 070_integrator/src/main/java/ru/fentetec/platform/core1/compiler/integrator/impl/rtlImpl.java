/*
 * Serves rtl package calls for the integrator, mostly by running the PL/SQL routine of the same
 * name through JDBC. Calls that take only inputs and return one result use Utils.execute_sql.
 * Calls with in-out or out-only parameters prepare a CallableStatement on the provider's
 * connection and read those parameters back into the caller's holders. Settings are read by query
 * and cached per instance, the debug and log calls do nothing, and two calls throw NotImplemented.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.compiler.core.Abstract_rtl;
import ru.fentetec.platform.compiler.util.OracleSqlCursorProvider;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class rtlImpl extends Abstract_rtl {

    private static final long serialVersionUID = 4975292918818104118L;

    /**
     * Looked up once when the class loads and shared by every instance. The direct JDBC calls take
     * their connection from it, and setting lookups take their cursors from it.
     */
    private static final SqlCursor.Provider cursorProvider = ServiceUtils.lookup(OracleSqlCursorProvider.class);

    /**
     * Keyed by the plain string value of the name, so Varchar2 holders with equal text share one
     * entry. The map belongs to the instance, so a new rtlImpl reads settings afresh.
     */
    private Map<String, ru.fentetec.platform.core.runtime.type.Varchar2> settingMap = new HashMap<>();

    public rtlImpl() {
        super(null);
    }

    // setting values are read once per name and cached
    @Override
    public Varchar2 setting(Varchar2 p_name) {
        // When no row matches, result stays the null Varchar2 and is cached like any other value,
        // so a missing setting is not queried again. Repeated calls for a name return the same
        // cached holder object.
        return settingMap.computeIfAbsent(p_name.getValue(), key -> {
            Varchar2 result = Null.toVarchar2();

            SqlCursor _sql = cursorProvider.get();
            _sql.prepare("select /*+ INDEX */ value from settings where name = ?");
            _sql.setVarchar2(1, new Varchar2(key));
            _sql.open(true);
            // Only the first fetched row is used. Close runs in finally, so the cursor is released
            // even when fetching or reading fails.
            try {
                if (_sql.fetch()) {
                    _sql.getVarchar2(1, result);
                }
            } finally {
                _sql.close();
            }

            return result;
        });
    }

    /**
     * This and the other debug and log entry points return without effect, so callers get neither
     * output nor an error, unlike get_debug_all and get_user_info, which throw.
     */
    public void set_debug_pipe(Varchar2 pipe_name) {
        //noop
    }

    public void set_debug(Number dlevel, Varchar2 ddir) {
        //noop
    }

    public void get_debug_info(Number dlevel, Number buf_size, Varchar2 pipe_name, Number pipe_size) {
        //noop
    }

    public void debug(Varchar2 msg, Number dlevel, Boolean p_put_time, Varchar2 p_dir) {
        //noop
    }


    public Number exec_sql_out(Varchar2 p_sql_block, Varchar2 p_var, Varchar2 p_value, Varchar2 p_var1,
                               Varchar2 p_value1, Varchar2 p_var2, Varchar2 p_value2, Varchar2 p_var3,
                               Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4) {
        Number result = Null.toNumber();
        Connection cn = cursorProvider.getConnection();
        // Placeholder 1 takes the function result and 2 the SQL block, and 3 to 12 hold five
        // name/value pairs. Try-with-resources closes only the statement; the connection is left
        // open.
        try (CallableStatement cs = cn.prepareCall("begin ? := rtl.exec_sql_out(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;")) {
            Statement.register(cs, 1, Number.class);
            Statement.set(cs, 2, p_sql_block);
            Statement.set(cs, 3, p_var);
            // Position 4 is both registered as output and set as input, which makes p_value an
            // in-out argument. Its text goes in, and whatever the call leaves there is read back
            // into p_value after execution.
            Statement.register(cs, 4, Varchar2.class);
            Statement.set(cs, 4, p_value);

            Statement.set(cs, 5, p_var1);
            Statement.set(cs, 6, p_value1);

            Statement.set(cs, 7, p_var2);
            Statement.set(cs, 8, p_value2);

            Statement.set(cs, 9, p_var3);
            Statement.set(cs, 10, p_value3);

            Statement.set(cs, 11, p_var4);
            Statement.set(cs, 12, p_value4);

            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, p_value);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.exec_sql_out call", e);
        }
        return result;

    }

    public Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, Boolean p_transform) {
        Varchar2 result = Null.toVarchar2();
        // p_transform is wrapped in valmgr.char2bool inside the block rather than bound straight
        // into the third argument of rtl.calculate.
        Utils.execute_sql(new Varchar2("begin ? := rtl.calculate(?, ?, valmgr.char2bool(?)); end;"),
                result, new Nullable[]{p_expression, p_type, p_transform});
        return result;
    }

    public Varchar2 safe_replace(Varchar2 str, Varchar2 str1, Varchar2 str2) {
        // Java nulls for the search and replacement strings are swapped for null Varchar2 holders
        // before binding; str is passed as given.
        if (str1 == null) {
            str1 = Null.toVarchar2();
        }

        if (str2 == null) {
            str2 = Null.toVarchar2();
        }
        Varchar2 result = Null.toVarchar2();
        Utils.execute_sql(new Varchar2("begin ? := rtl.safe_replace(?, ?, ?); end;"), result, new Nullable[]{str, str1, str2});
        return result;
    }

    public void sn2id(Varchar2 p_class_id, Varchar2 p_object_id, Varchar2 p_method_name, Varchar2 p_method_id) {
        Connection cn = cursorProvider.getConnection();
        // Only the fourth parameter is output and the method returns nothing, so the caller reads
        // the answer from p_method_id.
        try (CallableStatement cs = cn.prepareCall("begin rtl.sn2id(?, ?, ?, ?); end;")) {
            Statement.set(cs, 1, p_class_id);
            Statement.set(cs, 2, p_object_id);
            Statement.set(cs, 3, p_method_name);
            Statement.register(cs, 4, Varchar2.class);
            cs.executeUpdate();
            Statement.get(cs, 4, p_method_id);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.sn2id call", e);
        }
    }

    public Boolean info_open() {
        Varchar2 result = Null.toVarchar2();
        // The PL/SQL boolean comes back through rtl.bool_char as '1' or '0' text in a Varchar2,
        // and toBoolean turns that text into the returned Boolean.
        Utils.execute_sql(new Varchar2("begin ? := rtl.bool_char(rtl.info_open, '1', '0', '0'); end;"), result);
        return result.toBoolean();
    }

    public void write_log(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user,
                          Number p_audsid) {
        //noop
    }

    public void writelog(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user,
                         Number p_audsid) {
        //noop
    }

    public Date getdate() {
        return standard.sysdate();
    }

    public Number execute_sql(Varchar2 p_sql_block, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2,
                              Varchar2 p_value2, Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4,
                              Varchar2 p_value4, Varchar2 p_var5, Varchar2 p_value5) {

        Number result = Null.toNumber();
        // The eleven values fill placeholders 2 to 12 in array order, and placeholder 1 takes the
        // numeric result.
        Utils.execute_sql(new Varchar2("begin ? := rtl.execute_sql(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;"),
                result, new Varchar2[]{p_sql_block, p_var1, p_value1, p_var2, p_value2, p_var3, p_value3,
                        p_var4, p_value4, p_var5, p_value5});
        return result;
    }

    public void get_debug_all(rtl.debug_rec p_info) {
        throw new NotImplemented(this.getClass().getName());
    }

    public Boolean get_user_info(rtl.users_info u_info, Number u_idx, Number u_sid, Boolean p_init) {
        throw new NotImplemented(this.getClass().getName());
    }
}
