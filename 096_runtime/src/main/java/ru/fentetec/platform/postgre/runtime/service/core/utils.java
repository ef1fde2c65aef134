/*
 * Supplies the utils service on top of the current operation's JDBC connection. session_id reads
 * PostgreSQL's pg_stat_activity row for the calling backend. hash_value chooses between the Java
 * hash_value2 routine and Oracle's dbms_utility.get_hash_value, depending on a container setting
 * and the session's SQL dialect. Both database paths open one statement, wrap any SQLException in
 * a CoreRuntimeException naming the call, and close the statement in finally. The trace, reset and
 * regular-expression entries raise NotImplemented tagged utils.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLDialect;

public final class utils implements ru.fentetec.platform.business.runtime.core.utils.Service {

    /**
     * Name of the container setting that, when enabled, forces the Java hash routine even on an
     * Oracle database.
     */
    private static final String ENABLE_JAVA_HASH_VALUE = "enable-java-hash-value";

    /**
     * The server's own session id: backend start time and process id in hex, as PostgreSQL writes
     * it to its log.
     */
    @Override
    public Varchar2 session_id() {
        // Declared outside the try so the finally block can reach it to close it.
        PreparedStatement ps = null;
        try {
            ps = OperationContext.get().getCurrentConnection().prepareStatement(
                    "select to_hex(trunc(extract(epoch from backend_start))::integer) || '.' || to_hex(pid) from pg_stat_activity where pid = pg_backend_pid()");
            ResultSet rs = ps.executeQuery();
            // With no matching row, an empty Varchar2 is returned rather than null. The result set
            // is released when finally closes its statement, as JDBC closes a statement's result
            // set with it.
            return rs.next() ? new Varchar2(rs.getString(1)) : new Varchar2();
        } catch (SQLException e) {
            throw new CoreRuntimeException("session_id call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    @Override
    public Number hash_value(Varchar2 name, Number base, Number hash_size) {
        GlobalSettings globalSettings = GlobalSettings.get();
        // The Java routine is used whenever the setting is on or the database is not Oracle. For
        // example, PostgreSQL with the setting off still takes the Java path, and only Oracle with
        // the setting off reaches the database call.
        if (globalSettings.isContainerSettingEnabled(ENABLE_JAVA_HASH_VALUE)
                || OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() != SQLDialect.Database.ORACLE) {
            return ru.fentetec.platform.business.runtime.core.utils.hash_value2(name, base, hash_size);
        } else {
            // Created before the try so the out value can be copied into it and returned after the
            // statement is closed.
            Number result = new Number();
            CallableStatement cs = null;
            try {
                // Slot 1 is the function's return value and slots 2 to 4 are name, base and
                // hash_size, matching the calls below.
                cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := dbms_utility.get_hash_value(?, ?, ?); end;");
                // The out parameter must be registered before executeUpdate for its value to be
                // read back.
                StatementTools.registerNumber(cs, 1);
                StatementTools.setVarchar2(cs, 2, name);
                StatementTools.setNumber(cs, 3, base);
                StatementTools.setNumber(cs, 4, hash_size);
                cs.executeUpdate();
                // Copies the out value into result rather than returning a new object.
                StatementTools.getNumber(cs, 1, result);
            } catch (SQLException e) {
                throw new CoreRuntimeException("dbms_utility.get_hash_value call", e);
            } finally {
                StatementTools.closeStatement(cs);
            }
            return result;
        }
    }

    @Override
    public void set_sql_trace(Boolean trace_on, Boolean waits, Boolean binds) {
        // todo: implements
        throw new NotImplemented("utils");
    }

    @Override
    public void set_sql_trace_in_session(Number sid, Number serial, Boolean trace_on, Boolean waits, Boolean binds) {
        // todo: implements
        throw new NotImplemented("utils");
    }

    @Override
    public void reset_package(boolean full) {
        // todo: implements
        throw new NotImplemented("utils");
    }

    @Override
    public Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern, Varchar2 replace_string, Number start_loc, Number nth, Varchar2 match_param) {
        // todo: implements
        throw new NotImplemented("utils");
    }

    @Override
    public Number regexp_count(Varchar2 source_string, Varchar2 pattern, Number start_loc, Varchar2 match_param) {
        // todo: implements
        throw new NotImplemented("utils");
    }

    @Override
    public Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number start_loc, Number nth, Number option, Varchar2 match_param, Number sub_expr) {
        // todo: implements
        throw new NotImplemented("utils");
    }

    @Override
    public Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern, Number start_loc, Number nth, Varchar2 match_param, Number sub_expr) {
        // todo: implements
        throw new NotImplemented("utils");
    }

    @Override
    public Boolean regexp_like(Varchar2 source_string, Varchar2 pattern, Varchar2 match_param) {
        // todo: implements
        throw new NotImplemented("utils");
    }


}
