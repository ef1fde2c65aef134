/*
 * Implements the stdio calls by forwarding them to the stdio package in the database, except
 * setting, which goes through the rtl() accessor inherited from the base class. Calls whose
 * parameters are all inputs, or inputs plus one result, use Utils.execute_sql. get_pipe_info and
 * get_line_pipe bind out parameters on a CallableStatement and read them into the caller's
 * holders.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.core.Abstract_stdio;
import ru.fentetec.platform.compiler.util.OracleSqlCursorProvider;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class stdioImpl extends Abstract_stdio {

    private static final long serialVersionUID = 5807869761444290063L;

    /**
     * Shared by all instances, and supplies the connection for the two direct JDBC calls.
     */
    private final static SqlCursor.Provider cursorProvider = ServiceUtils.lookup(OracleSqlCursorProvider.class);

    public stdioImpl(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public Varchar2 setting(Varchar2 p_name) {
        return rtl().setting(p_name);
    }

    /**
     * Unlike setting, no cache is kept here, so each call queries the database.
     */
    public Varchar2 get_setting(Varchar2 p_name) {
        Varchar2 result = Null.toVarchar2();
        Utils.execute_sql(new Varchar2("begin ? := stdio.get_setting(?); end;"), result,
                new Varchar2[]{p_name});
        return result;
    }

    public Number num_set(Varchar2 p_name) {
        Number result = Null.toNumber();
        Utils.execute_sql(new Varchar2("begin ? := stdio.num_set(?); end;"),
                result, new Nullable[]{p_name});
        return result;
    }

    public void get_pipe_info(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
        Connection cn = cursorProvider.getConnection();
        // All four parameters are output only, so the incoming contents of p_read, p_write, p_time
        // and p_size are not sent. Each is overwritten with the value read back.
        try (CallableStatement cs = cn.prepareCall("begin stdio.get_pipe_info(?, ?, ?, ?); end;")) {
            Statement.register(cs, 1, Varchar2.class);
            Statement.register(cs, 2, Varchar2.class);
            Statement.register(cs, 3, Number.class);
            Statement.register(cs, 4, Number.class);
            cs.executeUpdate();
            Statement.get(cs, 1, p_read);
            Statement.get(cs, 2, p_write);
            Statement.get(cs, 3, p_time);
            Statement.get(cs, 4, p_size);
        } catch (SQLException e) {
            throw new CoreRuntimeException("stdio.get_pipe_info call", e);
        }
    }

    public void put_line_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time, Number p_size, Boolean p_nl) {
        // No result holder is passed, so the overload taking only the SQL text and the arguments
        // is used. setup_pipes and put_line_buf work the same way.
        Utils.execute_sql(new Varchar2("begin stdio.put_line_pipe(?, ?, ?, ?, ?); end;"),
                new Nullable[]{p_text, p_pipe, p_time, p_size, p_nl});
    }

    public void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
        Utils.execute_sql(new Varchar2("begin stdio.setup_pipes(?, ?, ?, ?); end;"),
                new Nullable[]{p_read, p_write, p_time, p_size});
    }

    public Number get_line_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time) {
        Number result = Null.toNumber();
        Connection cn = cursorProvider.getConnection();
        // p_text at position 2 is registered but never set, so it is output only. The numeric
        // function result comes back separately at position 1.
        try (CallableStatement cs = cn.prepareCall("begin ? := stdio.get_line_pipe(?, ?, ?); end;")) {
            Statement.register(cs, 1, Number.class);
            Statement.register(cs, 2, Varchar2.class);
            Statement.set(cs, 3, p_pipe);
            Statement.set(cs, 4, p_time);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 2, p_text);
        } catch (SQLException e) {
            // JDBC errors are wrapped in an unchecked exception that names the call.
            throw new CoreRuntimeException("stdio.get_line_pipe call", e);
        }
        return result;
    }

    public void put_line_buf(Varchar2 p_text, Boolean p_nl) {
        Utils.execute_sql(new Varchar2("begin stdio.put_line_buf(?, ?); end;"), new Nullable[]{p_text, p_nl});
    }
}
