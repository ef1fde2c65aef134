/*
 * Runtime services for the compiler: setting lookup, case-insensitive string replacement, method
 * id lookup by short name, and two calls forwarded to database procedures over an Oracle
 * connection. Settings go through get_setting, which answers a few names from fixed values and
 * reads the rest from the settings table, optionally through a shared static data cache filled
 * once from a full table read. Debug and logging entry points either do nothing or throw
 * NotImplemented.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.compiler.core.Abstract_rtl;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.compiler.util.OracleSqlCursorProvider;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.Statement;

public class rtlImpl extends Abstract_rtl {
    private static final long                  serialVersionUID = 4975292918818104118L;

    /**
     * Resolved once at class load; each cursor-based query here takes a fresh cursor from it.
     */
    private static final SqlCursor.Provider    cursorProvider       = ServiceUtils.lookup(SqlCursor.Provider.class);
    /**
     * May be absent; exec_sql_out and calculate throw NotImplemented when it or its connection is
     * null.
     */
    private static final SqlCursor.Provider    oracleCursorProvider = ServiceUtils.lookup(OracleSqlCursorProvider.class, null, false);

    /**
     * Null when built by the no-argument constructor, in which case every database-backed setting
     * lookup rereads the whole settings table.
     */
    private final IStaticDataCache staticDataCache;

    public rtlImpl(CorePackageProvider packageProvider, IStaticDataCache staticDataCache ) {
        super(packageProvider);
        this.staticDataCache = staticDataCache;
    }

    public rtlImpl() {
        super(null);
        staticDataCache = null;
    }

    public Varchar2 setting(Varchar2 p_name) {
        // A null name returns NULL before any fixed value or database lookup.
        if (p_name.isNull_booleanValue())
            return Varchar2.NULL;

        return get_setting(p_name);
    }

    public void set_debug_pipe(Varchar2 pipe_name) {
        throw new NotImplemented(getClass().getName());
    }

    public void set_debug(Number dlevel, Varchar2 ddir) {
        throw new NotImplemented(getClass().getName());
    }

    public void get_debug_info(Number dlevel, Number buf_size, Varchar2 pipe_name, Number pipe_size) {
    }

    public void debug(Varchar2 msg, Number dlevel, Boolean p_put_time, Varchar2 p_dir) {
    }

    public Number exec_sql_out(Varchar2 p_sql_block,
            Varchar2 p_var, Varchar2 p_value,
            Varchar2 p_var1, Varchar2 p_value1,
            Varchar2 p_var2, Varchar2 p_value2,
            Varchar2 p_var3, Varchar2 p_value3,
            Varchar2 p_var4, Varchar2 p_value4) {
        // Runs rtl.exec_sql_out in the database and copies back both its return value and the
        // in-out value of the first variable.
        if (oracleCursorProvider  == null || oracleCursorProvider.getConnection() == null)
            throw new NotImplemented(getClass().getName());

        Number result = Null.toNumber();
        Connection cn = oracleCursorProvider.getConnection();
        try (CallableStatement cs = cn.prepareCall("begin ? := rtl.exec_sql_out(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;")) {
            Statement.register(cs, 1, Number.class);
            Statement.set(cs, 2, p_sql_block); // Запрос
            Statement.set(cs, 3, p_var);
            // Parameter 4 is in-out: registered as an output and also bound with the caller's
            // p_value; the other variable/value pairs are input only.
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
            // Достаем обратно входящий и исходящий аргумент

            Statement.get(cs, 1, result);
            // p_value is overwritten in place, so the caller sees the value the database block
            // left in the first variable.
            Statement.get(cs, 4, p_value);
        }
        catch(SQLException e) {
            throw new CoreRuntimeException("rtl.exec_sql_out call", e);
        }
        return result;
    }

    // Вычисление выражения p_expression типа p_type на стороне БД
    public Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, Boolean p_transform){
        if (oracleCursorProvider  == null || oracleCursorProvider.getConnection() == null)
            throw new NotImplemented(getClass().getName());

        Varchar2 result = Null.toVarchar2();
        Connection cn = oracleCursorProvider.getConnection();
        // The flag passes through valmgr.char2bool inside the block before it reaches
        // rtl.calculate.
        try (CallableStatement cs = cn.prepareCall("begin ? := rtl.calculate(?, ?, valmgr.char2bool(?)); end;")) {
            Statement.register(cs, 1,  Varchar2.class);
            Statement.set(cs, 2, p_expression);
            Statement.set(cs, 3, p_type);
            Statement.set(cs, 4, p_transform);
            cs.executeUpdate();
            // Достаем результат

            Statement.get(cs, 1, result);
        }
        catch(SQLException e) {
            throw new CoreRuntimeException("rtl.calculate call", e);
        }
        return result;
    }

    // Заменить все вхождения строки search на replacement без учета регистра
    public Varchar2 safe_replace(Varchar2 source, Varchar2 search, Varchar2 replacement) {
        if (search == null)
            search = Null.toVarchar2();

        if (replacement == null)
            replacement = Null.toVarchar2();

        Number pos = Null.toNumber();
        Number start = new Number(1);
        Number sourceLen = new Number(standard.length(source));
        Number searchLen = new Number(standard.length(search));
        Varchar2 upperSource = Null.toVarchar2();
        Varchar2 result = Null.toVarchar2();
        Varchar2 upperSearch = Null.toVarchar2();
        try {
            // Empty source gives NULL; a null or empty search returns source unchanged, which also
            // keeps the loop below from stepping by zero and never ending.
            if (sourceLen.eq(0).booleanValue())
                return Varchar2.NULL;

            if (search.isNull_booleanValue() || searchLen.eq(0).booleanValue())
                return source;

            // Matching runs on upper-cased copies, but text is copied from the original source, so
            // unmatched parts keep their case.
            upperSource.assign(standard.upper(source));
            upperSearch.assign(standard.upper(search));
            // Example: source aXbx, search x, replacement -: start 1 finds pos 2, appends a and -,
            // start becomes 3; pos 4 appends b and -, start becomes 5, which exceeds length 4, so
            // the loop ends with a-b-.
            do {
                pos.assign(standard.instr(upperSource, upperSearch, start));
                // No further match: the rest of source from start is appended and the loop ends.
                if (pos.eq(0).booleanValue()) {
                    result.assign(result.concat(standard.substr(source, start)));
                    break;
                }

                // A match right at start has no gap text to copy, so only the replacement is
                // appended.
                if (pos.eq(start).booleanValue()) {
                    result.assign(result.concat(replacement));
                }
                else {
                    result.assign(result.concat(standard.substr(source, start, pos.subtract(start))).concat(replacement));
                }

                // Jumps past the matched text, so matches never overlap.
                start.assign(pos.add(searchLen));
            }
            while (!start.gt(sourceLen).booleanValue());
            // When the last match ends exactly at the end of source, the loop exits here with
            // nothing left to append.
            return result;
        }
        catch (CoreRuntimeException e) {
            // Error -6502 from the runtime yields the original source instead of a partial result;
            // any other error propagates.
            if (e.equalsTo(-6502))
                return source;
            throw e;
        }
    }

    /**
     * Writes to p_method_id the id of a method with the upper-cased short name whose class is a
     * parent of p_class_id in class_relations; object-level lookup is not supported.
     */
    public void sn2id(Varchar2 p_class_id, Varchar2 p_object_id, Varchar2 p_method_name, Varchar2 p_method_id) {
        Varchar2 v_class_id = new Varchar2(p_class_id);
        Varchar2 v_sname = new Varchar2(p_method_name.upper());

        if (!p_object_id.isNull_booleanValue()) {
            throw new NotImplemented(getClass().getName());
        }

        if (v_class_id.isNull_booleanValue()) {
            message().error(constant.exec_error, new Varchar2("SN2ID"), ns(p_class_id), ns(p_object_id), ns(p_method_name));
        }

        SqlCursor _sql = cursorProvider.get();
        // Rows are ordered by distance and only the first is fetched, so the closest related class
        // wins when several define the short name.
        _sql.prepare("select id from methods, class_relations\n" +
                "where short_name = ? and class_id = parent_id and child_id = ? order by distance");
        _sql.setVarchar2(1, v_sname);
        _sql.setVarchar2(2, v_class_id);
        _sql.open(true);
        try {
            if (_sql.fetch()) {
                _sql.getVarchar2(1, p_method_id);
                return;
            }
            // No matching method sets the output to null rather than raising.
            p_method_id.assign(Null.toVarchar2());
        } finally {
            _sql.close();
        }
    }
    public Boolean info_open() {
        return Boolean.TRUE;
    }
    public void write_log(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user, Number p_audsid) {
    }
    public void writelog(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user, Number p_audsid) {
        throw new NotImplemented(getClass().getName());
    }
    public Date getdate() {
        return standard.sysdate();
    }

    public Number execute_sql(Varchar2 p_sql_block, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2, Varchar2 p_value2,
            Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4, Varchar2 p_var5, Varchar2 p_value5) {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 get_setting(Varchar2 p_name) {
        // Six names have fixed answers here and never reach the database; any other name is read
        // from the settings table.
        if (p_name.eq("PLP_JAVA_GEN_ORA_TYPES").booleanValue())
            return new Varchar2("N");
        else if (p_name.eq("PLP_JAVA_GEN_CALC_ID").booleanValue())
            return new Varchar2("Y");
        else if (p_name.eq("APPLICATION.DBI").booleanValue())
            return new Varchar2("Y");
        else if (p_name.eq("PLP_DEF_TARGET").booleanValue())
            return new Varchar2(method.JAVA_TEXT);
        else if (p_name.eq("FETCH2ROWNUM").booleanValue())
            return new Varchar2("N");
        else if (p_name.eq("SYSTEM_EVENT_HANDLER").booleanValue())
            return Varchar2.NULL;

        return getSettingFromBD(p_name);
    }

    private Varchar2 getSettingFromBD(Varchar2 name) {
        if( staticDataCache != null) {
            // The first lookup with an empty cache triggers a full read of the settings table
            // through fillSettingFromBD; later lookups read the cache only, and a name missing
            // from it yields a null Varchar2.
            if (!staticDataCache.hasSettings())
                staticDataCache.fill(() -> fillSettingFromBD(name));
            Varchar2 value = staticDataCache.getSettingValue(name);
            return value == null ? Null.toVarchar2() : value;
        }

        return fillSettingFromBD(name);
    }


    private Varchar2 fillSettingFromBD(Varchar2 name) {
        // Returns a Java null, not a null Varchar2, once the cache already holds settings, so a
        // repeated fill does not reread the table.
        if (staticDataCache != null && staticDataCache.hasSettings()) {
            return  null;
        }

        Map<Varchar2, Varchar2> settings = new HashMap<>();

        SqlCursor sql = cursorProvider.get();
        if (sql == null)
            return Null.toVarchar2();

        sql.prepare("select name, value from settings");
        sql.open(true);

        try {
            // Each row goes into a local map for the return value and, when a cache exists, also
            // into the cache entry for that name.
            while (sql.fetch()) {
                Varchar2 settingName = Null.toVarchar2();
                Varchar2 settingValue = Null.toVarchar2();
                sql.getVarchar2(1, settingName);
                sql.getVarchar2(2, settingValue);
                settings.put(settingName, settingValue);

                if (staticDataCache != null) {
                    staticDataCache.getSettingValue(settingName).assign(settingValue);
                }
            }

        } finally {
            sql.close();
        }
        return settings.containsKey(name) ? settings.get(name) : Null.toVarchar2();
    }

    private Varchar2 ns(Varchar2 str) {
        if (str.isNull_booleanValue())
            return new Varchar2("<NULL>");
        return str;
    }
}
