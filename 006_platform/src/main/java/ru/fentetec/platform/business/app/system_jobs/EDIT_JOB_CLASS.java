/*
 * Backs a two-step edit of an Oracle scheduler job class: EDIT_JOB_CLASS_VALIDATE loads the class
 * and drives the form's checkboxes, and EDIT_JOB_CLASS_EXECUTE rebuilds the class from the edited
 * values. The V_ checkbox fields and the C_ snapshot fields live on the package instance, so they
 * carry state from one call to the next. A DEFAULT call to VALIDATE fills the C_ fields, and
 * EXECUTE reads them only if creating the new class fails, to recreate the old one. EXECUTE drops
 * the old class before it creates the new one, so a failure between those steps would leave no
 * class unless the snapshot is restored.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class EDIT_JOB_CLASS extends BusinessPackage {

    /**
     * Form checkboxes for the OFF, RUNS and FULL logging levels; VALIDATE keeps at most one of
     * them set when the user ticks one.
     */
    public final Boolean V_OFF = new Boolean();

    public final Boolean V_RUNS = new Boolean();

    public final Boolean V_FULL = new Boolean();

    /**
     * Hash key of the job class to edit, used only when no old class name was passed; a null or
     * zero value is rejected.
     */
    public final Number ID_REC = new Number();

    /**
     * Snapshot of the loaded class's settings taken in the DEFAULT step; EXECUTE binds these
     * fields to recreate the old class if creating the new one throws.
     */
    final Varchar2 C_RESOURCE_CONSUMER_GROUP = new Varchar2(128);

    final Varchar2 C_SERVICE = new Varchar2(128);

    final Number C_LOGGING_LEVEL = new Number(38, 0);

    final Number C_LOG_HISTORY = new Number(38, 0);

    final Varchar2 C_COMMENTS = new Varchar2(2000);

    /**
     * Called with P_MESSAGE set to DEFAULT to load a class and snapshot it, or set to VALIDATE
     * with P_INFO naming the changed checkbox or OK to check the form. The P_ Varchar2 arguments
     * act as in/out parameters and are overwritten through assign. Any other P_MESSAGE only copies
     * the incoming level and history back out unchanged.
     */
    @Redirect(proc = "EDIT_JOB_CLASS_VALIDATE")
    public void EDIT_JOB_CLASS_VALIDATE(SystemJobs.Ref THIS, Varchar2 className, Varchar2 P_MESSAGE, Varchar2 P_INFO, Varchar2 P_OLD_JOB_CLASS_NAME, Varchar2 P_JOB_CLASS_NAME, Varchar2 P_RESOURCE_CONSUMER_GROUP, Varchar2 P_SERVICE, Number P_LOGGING_LEVEL, Number P_LOG_HISTORY, Varchar2 P_COMMENTS) {
        final SystemJobs.Ref __ME;
        // Builds __ME either from the class resolved through valmgr or from THIS; a "$$$" prefix
        // on className is cut off with substr(5) first.
        if (THIS == null || THIS.isNull_booleanValue()) {
            Varchar2 classVar = className != null && !className.isNull_booleanValue()
                    ? className.like("$$$%").booleanValue()
                    ? new Varchar2(className.substr(5))
                    : new Varchar2(className)
                    : new Varchar2("SYSTEM_JOBS");
            Number classId = valmgr._static(classVar).toNumber();
            __ME = new SystemJobs.Ref(classId);
        } else {
            Varchar2 classVar = className != null && !className.isNull_booleanValue()
                    ? className.like("$$$%").booleanValue()
                    ? new Varchar2(className.substr(5))
                    : new Varchar2(className)
                    : new Varchar2(THIS.getClassId());
            __ME = new SystemJobs.Ref(THIS);
        }
        // Working copies of the numeric outputs, copied back into P_LOGGING_LEVEL and
        // P_LOG_HISTORY at the end whatever branch ran.
        Number STR_LOG_HISTORY = new Number(38, 0).assign(P_LOG_HISTORY);
        Number STR_LOGGING_LEVEL = new Number(38, 0).assign(P_LOGGING_LEVEL);
        // The scheduler view returns the logging level as text, so it is held as a string until
        // the OFF, RUNS or FULL selector below maps it.
        Varchar2 SCHEDULER_LOGGING_LEVEL = new Varchar2(128);
        Varchar2 p_search__ = new Varchar2();
        p_search__.assign(P_MESSAGE);
        if (p_search__.eq(new Varchar2("DEFAULT")).booleanValue()) {
            // An old name, when given, is the lookup key; otherwise the class is found by matching
            // ID_REC against UTILS.HASH_VALUE of each class name.
            if (Boolean.not(P_OLD_JOB_CLASS_NAME.isNull()).booleanValue()) {
                ScrollableResults p_asterix__ = null;
                Boolean has_row__ = null;
                try {
                    // Single-row fetch: a fetch size of 2 is enough to see whether a second row
                    // exists.
                    p_asterix__ = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.JOB_CLASS_NAME v$1, a1.RESOURCE_CONSUMER_GROUP v$2, a1.SERVICE v$3, a1.LOGGING_LEVEL v$4, a1.LOG_HISTORY v$5, a1.COMMENTS v$6\n" +
                            "from ALL_SCHEDULER_JOB_CLASSES a1\n" +
                            "where a1.JOB_CLASS_NAME = :plp$1$1")
                            .setString("plp$1$1", P_OLD_JOB_CLASS_NAME.getValue())
                            .setFetchSize(2));
                    // has_row__ reads TRUE while no row has been seen yet; it flips to FALSE after
                    // the first row.
                    has_row__ = Boolean.TRUE;
                    while (p_asterix__.next()) {
                        Object[] row = p_asterix__.get();
                        P_JOB_CLASS_NAME.assign(((String) row[0]));
                        P_RESOURCE_CONSUMER_GROUP.assign(((String) row[1]));
                        P_SERVICE.assign(((String) row[2]));
                        SCHEDULER_LOGGING_LEVEL.assign(((String) row[3]));
                        STR_LOG_HISTORY.assign(new Number(((BigDecimal) row[4])));
                        P_COMMENTS.assign(((String) row[5]));
                        has_row__ = Boolean.FALSE;
                        // A second matching row raises too_many_rows, and no row at all raises
                        // no_data_found below.
                        if (p_asterix__.next()) {
                            throw new rtl.too_many_rows();
                        }
                        break;
                    }
                    if (has_row__.booleanValue()) {
                        throw new rtl.no_data_found();
                    }
                } finally {
                    // The cursor is closed on every path, including when too_many_rows or
                    // no_data_found is thrown.
                    if (p_asterix__ != null) {
                        p_asterix__.close();
                    }
                }
            } else {
                // Without an old name, ID_REC is the only key, so a null or zero value stops the
                // load with an application error.
                if (ID_REC.isNull_booleanValue() || ID_REC.eq(ZERO).booleanValue()) {
                    Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Не задано наименования для изменения!"));
                    throw Context.getException();
                }
                ScrollableResults p_asterix__0 = null;
                Boolean has_row__0 = null;
                try {
                    // Same single-row fetch as above, keyed by the hash instead of the name.
                    p_asterix__0 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.JOB_CLASS_NAME v$1, a1.RESOURCE_CONSUMER_GROUP v$2, a1.SERVICE v$3, a1.LOGGING_LEVEL v$4, a1.LOG_HISTORY v$5, a1.COMMENTS v$6\n" +
                            "from ALL_SCHEDULER_JOB_CLASSES a1\n" +
                            "where UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) = :plp$2$1")
                            .setBigDecimal("plp$2$1", ID_REC.getValue())
                            .setFetchSize(2));
                    has_row__0 = Boolean.TRUE;
                    while (p_asterix__0.next()) {
                        Object[] row0 = p_asterix__0.get();
                        P_JOB_CLASS_NAME.assign(((String) row0[0]));
                        P_RESOURCE_CONSUMER_GROUP.assign(((String) row0[1]));
                        P_SERVICE.assign(((String) row0[2]));
                        SCHEDULER_LOGGING_LEVEL.assign(((String) row0[3]));
                        STR_LOG_HISTORY.assign(new Number(((BigDecimal) row0[4])));
                        P_COMMENTS.assign(((String) row0[5]));
                        has_row__0 = Boolean.FALSE;
                        if (p_asterix__0.next()) {
                            throw new rtl.too_many_rows();
                        }
                        break;
                    }
                    if (has_row__0.booleanValue()) {
                        throw new rtl.no_data_found();
                    }
                } finally {
                    if (p_asterix__0 != null) {
                        p_asterix__0.close();
                    }
                }
                // Records the loaded name as the old name so that a later EXECUTE call knows which
                // class to drop.
                P_OLD_JOB_CLASS_NAME.assign(P_JOB_CLASS_NAME);
            }
            // Snapshot taken only in the DEFAULT step; later VALIDATE calls leave the C_ fields as
            // loaded.
            C_RESOURCE_CONSUMER_GROUP.assign(P_RESOURCE_CONSUMER_GROUP);
            C_SERVICE.assign(P_SERVICE);
            C_LOG_HISTORY.assign(STR_LOG_HISTORY);
            C_COMMENTS.assign(P_COMMENTS);
            // All three checkboxes are cleared first so that exactly one is set by the selector
            // below.
            V_OFF.assign(Boolean.FALSE);
            V_RUNS.assign(Boolean.FALSE);
            V_FULL.assign(Boolean.FALSE);
            final Varchar2 p_selector__ = new Varchar2();
            p_selector__.assign(SCHEDULER_LOGGING_LEVEL);
            if (p_selector__.eq(new Varchar2("OFF")).booleanValue()) {
                V_OFF.assign(Boolean.TRUE);
                // C_LOGGING_LEVEL follows the checkbox; any other stored level is taken as RUNS.
                C_LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_OFF);
            } else if (p_selector__.eq(new Varchar2("RUNS")).booleanValue()) {
                V_RUNS.assign(Boolean.TRUE);
                C_LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_RUNS);
            } else if (p_selector__.eq(new Varchar2("FULL")).booleanValue()) {
                V_FULL.assign(Boolean.TRUE);
                C_LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_FULL);
            } else {
                // An unrecognised stored level shows as RUNS on the form and in the C_ snapshot.
                V_RUNS.assign(Boolean.TRUE);
                C_LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_RUNS);
            }
        } else if (p_search__.eq(new Varchar2("VALIDATE")).booleanValue()) {
            // P_INFO names the checkbox the user just changed; when it is now ticked, the other
            // two are cleared, and unticking one changes nothing else.
            if (P_INFO.eq(new Varchar2("%VAR%.V_OFF")).booleanValue()) {
                if (V_OFF.booleanValue()) {
                    V_RUNS.assign(Boolean.FALSE);
                    V_FULL.assign(Boolean.FALSE);
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_RUNS")).booleanValue()) {
                if (V_RUNS.booleanValue()) {
                    V_OFF.assign(Boolean.FALSE);
                    V_FULL.assign(Boolean.FALSE);
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_FULL")).booleanValue()) {
                if (V_FULL.booleanValue()) {
                    V_OFF.assign(Boolean.FALSE);
                    V_RUNS.assign(Boolean.FALSE);
                }
            } else if (P_INFO.eq(new Varchar2("OK")).booleanValue()) {
                // The three flags are all equal only when none or all of them are set; with the
                // mutual clearing above this means none was chosen, which is rejected.
                if (V_OFF.eq(V_RUNS).booleanValue() && V_RUNS.eq(V_FULL).booleanValue()) {
                    Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Уровень журналирования не установлен!"));
                    throw Context.getException();
                }
                // nvl turns a null or all-space name into length zero, so for example "   " is
                // rejected just like a missing name.
                if (standard.nvl(standard.length(standard.trim(standard.nvl(P_JOB_CLASS_NAME, new Varchar2()))), ZERO).le(ZERO).booleanValue()) {
                    Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Наименование класса задания не может быть пустым!"));
                    throw Context.getException();
                }
                // Maps the single ticked checkbox to the numeric level from JOB_LIB; if none is
                // ticked, the incoming P_LOGGING_LEVEL passes through unchanged.
                if (V_OFF.booleanValue()) {
                    STR_LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_OFF);
                } else if (V_RUNS.booleanValue()) {
                    STR_LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_RUNS);
                } else if (V_FULL.booleanValue()) {
                    STR_LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_FULL);
                }
            }
        }
        // Output step: P_LOGGING_LEVEL receives either the incoming value or the mapped checkbox,
        // and P_LOG_HISTORY receives either the incoming value or the loaded history.
        P_LOGGING_LEVEL.assign(STR_LOGGING_LEVEL);
        P_LOG_HISTORY.assign(STR_LOG_HISTORY);
    }

    /**
     * Replaces the class named P_OLD_JOB_CLASS_NAME with one built from the P_ values, by dropping
     * it and then creating the new one through DBMS_SCHEDULER. It relies on the C_ fields filled
     * by an earlier DEFAULT VALIDATE call on the same package instance to roll back a failed
     * create.
     */
    @Redirect(proc = "EDIT_JOB_CLASS_EXECUTE")
    public void EDIT_JOB_CLASS_EXECUTE(SystemJobs.Ref THIS, Varchar2 className, Varchar2 P_OLD_JOB_CLASS_NAME, Varchar2 P_JOB_CLASS_NAME, Varchar2 P_RESOURCE_CONSUMER_GROUP, Varchar2 P_SERVICE, Number P_LOGGING_LEVEL, Number P_LOG_HISTORY, Varchar2 P_COMMENTS) {
        final SystemJobs.Ref __ME;
        if (THIS == null || THIS.isNull_booleanValue()) {
            Varchar2 classVar = className != null && !className.isNull_booleanValue()
                    ? className.like("$$$%").booleanValue()
                    ? new Varchar2(className.substr(5))
                    : new Varchar2(className)
                    : new Varchar2("SYSTEM_JOBS");
            Number classId = valmgr._static(classVar).toNumber();
            __ME = new SystemJobs.Ref(classId);
        } else {
            Varchar2 classVar = className != null && !className.isNull_booleanValue()
                    ? className.like("$$$%").booleanValue()
                    ? new Varchar2(className.substr(5))
                    : new Varchar2(className)
                    : new Varchar2(THIS.getClassId());
            __ME = new SystemJobs.Ref(THIS);
        }
        // Log key made of the object id and its class id joined by a dot; the start and finish
        // entries share it.
        Varchar2 CLASS_NAME = new Varchar2((Object) __ME.getId()).concat(".").concat(new Varchar2(__ME.getClassId()));
        // The start entry is written before any checks, whereas the finish entry is written only
        // after a successful create.
        write_log_start(new Varchar2("L"), CLASS_NAME, new Number());
        Number STR_LOGGING_LEVEL = new Number(38, 0).assign(P_LOGGING_LEVEL);
        Number STR_LOG_HISTORY = new Number(38, 0).assign(P_LOG_HISTORY);
        Number SCHEDULER_LOGGING_LEVEL = new Number(38, 0);
        // Without an old name there is nothing to drop, so the call stops before any scheduler
        // change.
        if (P_OLD_JOB_CLASS_NAME.isNull_booleanValue()) {
            Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Не задано наименования для изменения!"));
            throw Context.getException();
        }
        // A null logging level defaults to RUNS, so create_job_class always receives a level.
        SCHEDULER_LOGGING_LEVEL.assign(standard.nvl(STR_LOGGING_LEVEL, Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_RUNS));
        if (standard.nvl(standard.length(standard.trim(standard.nvl(P_JOB_CLASS_NAME, new Varchar2()))), ZERO).le(ZERO).booleanValue()) {
            Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Наименование класса задания не может быть пустым!"));
            throw Context.getException();
        }
        // The name is trimmed before the comparison, so " DEFAULT_JOB_CLASS " is refused as well.
        if (standard.trim(P_OLD_JOB_CLASS_NAME).eq(new Varchar2("DEFAULT_JOB_CLASS")).booleanValue()) {
            Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Запрещено изменение системного класса \"DEFAULT_JOB_CLASS\"!"));
            throw Context.getException();
        }
        // The old class is dropped first, which also lets the new class reuse the same name; a
        // failure here propagates with the old class still in place.
        dbms_sql dbms_sql_sql_handle_0 = Context.getPackage(dbms_sql.class);
        Number dbms_sql_cursor_handle_0 = dbms_sql_sql_handle_0.open_cursor();
        try {
            dbms_sql_sql_handle_0.parse(dbms_sql_cursor_handle_0, new Varchar2("begin dbms_scheduler.drop_job_class(:1); end;"), dbms_sql.NATIVE);
            dbms_sql_sql_handle_0.bind_variable(dbms_sql_cursor_handle_0, 1, P_OLD_JOB_CLASS_NAME);
            dbms_sql_sql_handle_0.execute(dbms_sql_cursor_handle_0);
        } finally {
            // The cursor is closed only if it is still open, which guards against a second close.
            if (dbms_sql_sql_handle_0.is_open(dbms_sql_cursor_handle_0).booleanValue()) {
                dbms_sql_sql_handle_0.close_cursor(dbms_sql_cursor_handle_0);
            }
        }
        // From here on the old class is gone, so any failure while creating the new one leads into
        // the restore branch.
        try {
            dbms_sql dbms_sql_sql_handle_1 = Context.getPackage(dbms_sql.class);
            Number dbms_sql_cursor_handle_1 = dbms_sql_sql_handle_1.open_cursor();
            try {
                dbms_sql_sql_handle_1.parse(dbms_sql_cursor_handle_1, new Varchar2("begin dbms_scheduler.create_job_class(:1,:2,:3,:4,:5,:6); end;"), dbms_sql.NATIVE);
                dbms_sql_sql_handle_1.bind_variable(dbms_sql_cursor_handle_1, 1, P_JOB_CLASS_NAME);
                dbms_sql_sql_handle_1.bind_variable(dbms_sql_cursor_handle_1, 2, P_RESOURCE_CONSUMER_GROUP);
                dbms_sql_sql_handle_1.bind_variable(dbms_sql_cursor_handle_1, 3, P_SERVICE);
                dbms_sql_sql_handle_1.bind_variable(dbms_sql_cursor_handle_1, 4, SCHEDULER_LOGGING_LEVEL);
                dbms_sql_sql_handle_1.bind_variable(dbms_sql_cursor_handle_1, 5, STR_LOG_HISTORY);
                dbms_sql_sql_handle_1.bind_variable(dbms_sql_cursor_handle_1, 6, P_COMMENTS);
                dbms_sql_sql_handle_1.execute(dbms_sql_cursor_handle_1);
            } finally {
                if (dbms_sql_sql_handle_1.is_open(dbms_sql_cursor_handle_1).booleanValue()) {
                    dbms_sql_sql_handle_1.close_cursor(dbms_sql_cursor_handle_1);
                }
            }
            // Reached only when create_job_class succeeded, so a rolled-back edit has no finish
            // entry.
            write_log_finish(new Varchar2("L"), CLASS_NAME, new Number());
        } catch (Exception e) {
            // pushException keeps the original error current so that getException can rethrow it
            // after the restore, and popException releases it in the finally block.
            final CoreRuntimeException ex = Context.pushException(e);
            try {
                // restore the old job class with its previously loaded settings
                dbms_sql dbms_sql_sql_handle_2 = Context.getPackage(dbms_sql.class);
                Number dbms_sql_cursor_handle_2 = dbms_sql_sql_handle_2.open_cursor();
                try {
                    dbms_sql_sql_handle_2.parse(dbms_sql_cursor_handle_2, new Varchar2("begin dbms_scheduler.create_job_class(:1,:2,:3,:4,:5,:6); end;"), dbms_sql.NATIVE);
                    dbms_sql_sql_handle_2.bind_variable(dbms_sql_cursor_handle_2, 1, P_OLD_JOB_CLASS_NAME);
                    dbms_sql_sql_handle_2.bind_variable(dbms_sql_cursor_handle_2, 2, C_RESOURCE_CONSUMER_GROUP);
                    dbms_sql_sql_handle_2.bind_variable(dbms_sql_cursor_handle_2, 3, C_SERVICE);
                    dbms_sql_sql_handle_2.bind_variable(dbms_sql_cursor_handle_2, 4, C_LOGGING_LEVEL);
                    dbms_sql_sql_handle_2.bind_variable(dbms_sql_cursor_handle_2, 5, C_LOG_HISTORY);
                    dbms_sql_sql_handle_2.bind_variable(dbms_sql_cursor_handle_2, 6, C_COMMENTS);
                    dbms_sql_sql_handle_2.execute(dbms_sql_cursor_handle_2);
                } finally {
                    if (dbms_sql_sql_handle_2.is_open(dbms_sql_cursor_handle_2).booleanValue()) {
                        dbms_sql_sql_handle_2.close_cursor(dbms_sql_cursor_handle_2);
                    }
                }
                // The original error is rethrown after a successful restore; if the restore itself
                // fails, that failure propagates instead.
                throw Context.getException();
            } finally {
                // Runs whether the restore succeeds or throws, so every pushException is matched
                // by a popException.
                Context.popException(ex);
            }
        }
    }

    /**
     * The package keeps no state that needs setup; the fields start out null.
     */
    @Override
    public void initialize() {
        // do nothing
    }

    /**
     * Class id of the package; __ME falls back to SYSTEM_JOBS, resolved through valmgr, when THIS
     * and className are both missing.
     */
    @Override
    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    @Override
    public String getShortName() {
        return "EDIT_JOB_CLASS";
    }

    /**
     * Shared zero used for the ID_REC check and as the nvl fallback in the name-length checks.
     */
    final static Number ZERO = new Number(0L);

    /**
     * Source tag passed to every app_error raised by this package.
     */
    final static Varchar2 ERROR_SOURCE = new Varchar2("SYSTEM_JOBS.EDIT_JOB_CLASS");
}
