/*
 * Validates and runs the creation of a database scheduler job class for SYSTEM_JOBS. The validate
 * method acts on P_MESSAGE: "DEFAULT" turns P_LOGGING_LEVEL into one of three boolean flags,
 * "VALIDATE" with P_INFO naming a flag clears the other two when that flag is switched on, and
 * "VALIDATE" with P_INFO "OK" checks the input and turns the chosen flag back into a level. The
 * flags are instance fields, so they carry over between validate calls, and the "DEFAULT" call
 * must come first. The execute method checks the name, fills in a default level and calls
 * dbms_scheduler.create_job_class through a dbms_sql cursor, between start and finish log records.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Добавление класса заданий
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class ADD_JOB_CLASS extends BusinessPackage {

    /**
     * Source tag passed with every app_error message raised in this class.
     */
    final static Varchar2 ERROR_SOURCE = new Varchar2("SYSTEM_JOBS.ADD_JOB_CLASS");
    /**
     * Logging-level flags for OFF, RUNS and FULL. After "DEFAULT" at most one of them is true, and
     * the toggle branches keep it so. They live on the instance, so a value set in one validate
     * call is still there on the next call to the same instance.
     */
    public final ru.fentetec.platform.core.runtime.type.Boolean V_OFF = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_RUNS = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_FULL = new ru.fentetec.platform.core.runtime.type.Boolean();

    @Redirect(proc = "ADD_JOB_CLASS_VALIDATE")
    public void ADD_JOB_CLASS_VALIDATE(SystemJobs.Ref THIS, Varchar2 plpClass, Varchar2 P_MESSAGE, final Varchar2 P_INFO, final Varchar2 P_JOB_CLASS_NAME, final Varchar2 P_RESOURCE_CONSUMER_GROUP, final Varchar2 P_SERVICE, final ru.fentetec.platform.core.runtime.type.Number P_LOGGING_LEVEL, final ru.fentetec.platform.core.runtime.type.Number P_LOG_HISTORY, final Varchar2 P_COMMENTS) {
        // Picks the job reference. A non-null THIS is copied. Otherwise the class name is
        // plpClass, cut with substr(5) when it starts with "$$$", or "SYSTEM_JOBS" when plpClass
        // is null, and valmgr._static gives the id for the reference.
        SystemJobs.Ref SP = null;
        if (THIS != null && !THIS.isNull_booleanValue()) {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2(THIS.getClassId()) : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SP = new SystemJobs.Ref(THIS);
        } else {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS") : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SP = new SystemJobs.Ref(valmgr._static(CLASSNAME).toNumber());
        }
        // Working copy of the level with precision 38,0. It is changed only in the "OK" branch and
        // is always copied back into P_LOGGING_LEVEL at the end.
        final ru.fentetec.platform.core.runtime.type.Number LOGGING_LEVEL = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_LOGGING_LEVEL);
        final ru.fentetec.platform.core.runtime.type.Number V_LOGGING_LEVEL = new ru.fentetec.platform.core.runtime.type.Number(38, 0);


        // Maps the incoming level onto the flags. For example, a null level sets only V_RUNS, a
        // level equal to the OFF constant sets only V_OFF, and any value outside the three
        // constants throws.
        if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
            this.V_OFF.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            this.V_RUNS.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            this.V_FULL.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            if (LOGGING_LEVEL.isNull_booleanValue()) {
                this.V_RUNS.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            } else {
                V_LOGGING_LEVEL.assign(LOGGING_LEVEL);
                if (V_LOGGING_LEVEL.eq(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_OFF).booleanValue()) {
                    this.V_OFF.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                } else if (V_LOGGING_LEVEL.eq(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_RUNS).booleanValue()) {
                    this.V_RUNS.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                } else if (V_LOGGING_LEVEL.eq(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_FULL).booleanValue()) {
                    this.V_FULL.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                } else {
                    Context.getPackage(message.class).app_error(ADD_JOB_CLASS.ERROR_SOURCE, new Varchar2("Уровень журналирования задан не корректно!"));
                    // Throws the exception taken from Context, so nothing below runs and
                    // P_LOGGING_LEVEL is not rewritten.
                    if (true) throw Context.getException();
                }
            }
        } else if (P_MESSAGE.eq(new Varchar2("VALIDATE")).booleanValue()) {
            // P_INFO names the flag that was just changed. Switching a flag on clears the other
            // two. Switching it off leaves the others as they are, so all three can end up false,
            // and the "OK" check catches that.
            if (P_INFO.eq(new Varchar2("%VAR%.V_OFF")).booleanValue()) {
                if (this.V_OFF.booleanValue()) {
                    this.V_RUNS.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    this.V_FULL.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_RUNS")).booleanValue()) {
                if (this.V_RUNS.booleanValue()) {
                    this.V_OFF.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    this.V_FULL.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_FULL")).booleanValue()) {
                if (this.V_FULL.booleanValue()) {
                    this.V_OFF.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    this.V_RUNS.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                }
            } else if (P_INFO.eq(new Varchar2("OK")).booleanValue()) {
                // Equal values mean either no flag or every flag is set, and both cases are
                // rejected.
                if (this.V_OFF.eq(this.V_RUNS).booleanValue() && this.V_RUNS.eq(this.V_FULL).booleanValue()) {
                    Context.getPackage(message.class).app_error(ADD_JOB_CLASS.ERROR_SOURCE, new Varchar2("Уровень журналирования не установлен!"));
                    if (true) throw Context.getException();
                }
                // A null name, or one that trims to nothing, gives a null or zero length. nvl
                // turns a null length into 0, so both cases fail the <= 0 test.
                if (standard.nvl(standard.length(standard.trim(standard.nvl(P_JOB_CLASS_NAME, new Varchar2()))), new ru.fentetec.platform.core.runtime.type.Number(0L)).le(new ru.fentetec.platform.core.runtime.type.Number(0L)).booleanValue()) {
                    Context.getPackage(message.class).app_error(ADD_JOB_CLASS.ERROR_SOURCE, new Varchar2("Наименование класса задания не может быть пустым!"));
                    if (true) throw Context.getException();
                }
                // The order gives OFF priority over RUNS and RUNS over FULL. The all-equal check
                // above has already thrown when no flag is set.
                if (this.V_OFF.booleanValue()) {
                    LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_OFF);
                } else if (this.V_RUNS.booleanValue()) {
                    LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_RUNS);
                } else if (this.V_FULL.booleanValue()) {
                    LOGGING_LEVEL.assign(Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_FULL);
                }
            }
        }
        // P_LOGGING_LEVEL works as the output. In every branch except "OK" it gets back its own
        // incoming value.
        P_LOGGING_LEVEL.assign(LOGGING_LEVEL);
    }

    /*Добавляет класс заданий через dbms_scheduler.create_job_class;
   P_JOB_CLASS_NAME - имя класса заданий, остальные параметры передаются в одноименные параметры create_job_class.
   Если уровень журналирования не задан, используется SCHEDULER_LOGGING_LEVEL_RUNS.
   */
    @Redirect(proc = "ADD_JOB_CLASS_EXECUTE")
    public void ADD_JOB_CLASS_EXECUTE(SystemJobs.Ref THIS, Varchar2 plpClass, final Varchar2 P_JOB_CLASS_NAME, final Varchar2 P_RESOURCE_CONSUMER_GROUP, final Varchar2 P_SERVICE, final ru.fentetec.platform.core.runtime.type.Number P_LOGGING_LEVEL, final ru.fentetec.platform.core.runtime.type.Number P_LOG_HISTORY, final Varchar2 P_COMMENTS) {
        SystemJobs.Ref SELF = null;
        if (THIS != null && !THIS.isNull_booleanValue()) {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2(THIS.getClassId()) : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SELF = new SystemJobs.Ref(THIS);
        } else {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS") : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SELF = new SystemJobs.Ref(valmgr._static(CLASSNAME).toNumber());
        }
        // Id and class id are joined as "id.class" to form the key for the start and finish log
        // records.
        final Varchar2 ID = new Varchar2((Object) SELF.getId());
        final Varchar2 CLS = new Varchar2(SELF.getClassId());
        // The finish record is written only after create_job_class succeeds. An exception on the
        // way leaves only the start record.
        write_log_start(new Varchar2("L"), (ID.concat(".")).concat(CLS), new ru.fentetec.platform.core.runtime.type.Number());
        final ru.fentetec.platform.core.runtime.type.Number LOGGING_LEVEL = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_LOGGING_LEVEL);
        final ru.fentetec.platform.core.runtime.type.Number LOG_HISTORY = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_LOG_HISTORY);
        ru.fentetec.platform.core.runtime.type.Number V_LOGGING_LEVEL;


        V_LOGGING_LEVEL = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        // The same blank-name check as the validate "OK" branch, so a direct call is also rejected
        // before any database work.
        if (standard.nvl(standard.length(standard.trim(standard.nvl(P_JOB_CLASS_NAME, new Varchar2()))), new ru.fentetec.platform.core.runtime.type.Number(0L)).le(new ru.fentetec.platform.core.runtime.type.Number(0L)).booleanValue()) {
            Context.getPackage(message.class).app_error(ADD_JOB_CLASS.ERROR_SOURCE, new Varchar2("Наименование класса задания не может быть пустым!"));
            if (true) throw Context.getException();
        }
        // A level that is not null is passed through as given, without checking it against the
        // three constants.
        V_LOGGING_LEVEL.assign(standard.nvl(LOGGING_LEVEL, Context.getPackage(JOB_LIB.class).SCHEDULER_LOGGING_LEVEL_RUNS));
        dbms_sql SQL = Context.getPackage(dbms_sql.class);
        // Opens a cursor that the finally block below must close.
        ru.fentetec.platform.core.runtime.type.Number rc = SQL.open_cursor();
        try {
            // The six placeholders follow the order of the create_job_class arguments. Values are
            // bound by position and never concatenated into the statement text.
            SQL.parse(rc, new Varchar2("begin dbms_scheduler.create_job_class(:1, :2, :3, :4, :5, :6); end;"), dbms_sql.NATIVE);
            SQL.bind_variable(rc, 1, P_JOB_CLASS_NAME);
            SQL.bind_variable(rc, 2, P_RESOURCE_CONSUMER_GROUP);
            SQL.bind_variable(rc, 3, P_SERVICE);
            SQL.bind_variable(rc, 4, V_LOGGING_LEVEL);
            SQL.bind_variable(rc, 5, LOG_HISTORY);
            SQL.bind_variable(rc, 6, P_COMMENTS);
            SQL.execute(rc);
        } finally {
            // Closes the cursor only if it is still open, so a failure in parse, bind or execute
            // does not leave it open.
            if (SQL.is_open(rc).booleanValue()) {
                SQL.close_cursor(rc);
            }
        }
        write_log_finish(new Varchar2("L"), (ID.concat(".")).concat(CLS), new ru.fentetec.platform.core.runtime.type.Number());
    }

    public void initialize() {
    }

    /**
     * Fixed class id and short name of this package.
     */
    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    public String getShortName() {
        return "ADD_JOB_CLASS";
    }
}
