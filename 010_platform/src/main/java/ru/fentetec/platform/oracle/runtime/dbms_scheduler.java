/*
 * Provides Oracle DBMS_SCHEDULER-style job and job-class management, delegating to the static
 * methods of the ora_dbms_scheduler proxy. Each overload family (drop_job, disable, enable,
 * create_job, create_job_class, drop_job_class) funnels into one full-signature method that alone
 * calls the proxy. Defaults are chosen either by the shorter overloads or, for disable and enable,
 * by replacing null arguments in the full form. Apart from the logging-level constants the class
 * keeps no state, so initialize does nothing.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_scheduler;

public class dbms_scheduler extends Package {

    private static final long serialVersionUID = 1L;
    /**
     * Logging-level codes for create_job_class. logging_runs (64) is the default the shorter
     * create_job_class overloads pass.
     */
    public static final Number logging_off = new Number(32);
    public static final Number logging_runs = new Number(64);
    public static final Number logging_full = new Number(256);

    /**
     * Full form: every argument goes to the proxy as given. Unlike disable, a null force or defer
     * is not replaced here.
     */
    public void drop_job(Varchar2 job_name, Boolean force, Boolean defer, Varchar2 commit_semantics) {
        ora_dbms_scheduler.drop_job(job_name, force, defer, commit_semantics);
    }

    /**
     * The shorter drop_job forms fill in what is missing: defer and force become FALSE and
     * commit_semantics becomes STOP_ON_FIRST_ERROR. For example, drop_job(name) reaches the proxy
     * as (name, FALSE, FALSE, STOP_ON_FIRST_ERROR).
     */
    public void drop_job(Varchar2 job_name, Boolean force, Boolean defer) {
        drop_job(job_name, force, defer, new Varchar2("STOP_ON_FIRST_ERROR"));
    }

    public void drop_job(Varchar2 job_name, Boolean force) {
        drop_job(job_name, force, Boolean.FALSE, new Varchar2("STOP_ON_FIRST_ERROR"));
    }

    public void drop_job(Varchar2 job_name) {
        drop_job(job_name, Boolean.FALSE, Boolean.FALSE, new Varchar2("STOP_ON_FIRST_ERROR"));
    }

    /**
     * Passes Java nulls on purpose; the three-argument form turns them into defaults.
     */
    public void disable(Varchar2 name) {
        disable(name, null, null);
    }

    public void disable(Varchar2 name, Boolean force) {
        disable(name, force, null);
    }

    /**
     * Normalises arguments before forwarding. A Java null or SQL-null force becomes FALSE. A Java
     * null, SQL-null or empty commit_semantics becomes STOP_ON_FIRST_ERROR. So disable(name)
     * reaches the proxy as (name, FALSE, STOP_ON_FIRST_ERROR), and disable(name, TRUE, '') as
     * (name, TRUE, STOP_ON_FIRST_ERROR).
     */
    public void disable(Varchar2 name, Boolean force, Varchar2 commit_semantics) {
        if (force == null || force.isNull_booleanValue()) {
            force = Boolean.FALSE;
        }
        if (commit_semantics == null || commit_semantics.isNull_booleanValue() || commit_semantics.isEmptyString()) {
            commit_semantics = new Varchar2("STOP_ON_FIRST_ERROR");
        }
        ora_dbms_scheduler.disable(name, force, commit_semantics);
    }

    public void enable(Varchar2 name) {
        enable(name, null);
    }

    /**
     * Same commit_semantics defaulting as disable: null, SQL-null or empty becomes
     * STOP_ON_FIRST_ERROR before the proxy call.
     */
    public void enable(Varchar2 name, Varchar2 commit_semantics) {
        if (commit_semantics == null || commit_semantics.isNull_booleanValue() || commit_semantics.isEmptyString()) {
            commit_semantics = new Varchar2("STOP_ON_FIRST_ERROR");
        }
        ora_dbms_scheduler.enable(name, commit_semantics);
    }

    /**
     * The Boolean and Date overloads go straight to the proxy. The Varchar2 overloads end in the
     * four-argument form, which carries a second value.
     */
    public static void set_attribute(Varchar2 name, Varchar2 attribute, Boolean value) {
        ora_dbms_scheduler.set_attribute(name, attribute, value);
    }

    /**
     * Fills value2 with Null.toVarchar2() instead of a Java null, so the proxy always receives a
     * Varchar2 object there.
     */
    public static void set_attribute(Varchar2 name, Varchar2 attribute, Varchar2 value) {
        set_attribute(name, attribute, value, Null.toVarchar2());
    }

    public static void set_attribute(Varchar2 name, Varchar2 attribute, Varchar2 value, Varchar2 value2) {
        ora_dbms_scheduler.set_attribute(name, attribute, value, value2);
    }

    public static void set_attribute(Varchar2 name, Varchar2 attribute, Date value) {
        ora_dbms_scheduler.set_attribute(name, attribute, value);
    }

    /**
     * Each shorter create_job overload adds one parameter and calls the thirteen-argument form,
     * with defaults for the rest. number_of_arguments is Number.ZERO(), job_class is
     * DEFAULT_JOB_CLASS, enabled is FALSE and auto_drop is TRUE. start_date, repeat_interval,
     * end_date, comments, credential_name and destination_name are left null. So a three-argument
     * call creates a job that is not enabled.
     */
    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action) {
        create_job(job_name, job_type, job_action, Number.ZERO(), null, null, null, new Varchar2("DEFAULT_JOB_CLASS"), Boolean.FALSE, Boolean.TRUE, null, null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments) {
        create_job(job_name, job_type, job_action, number_of_arguments, null, null, null, new Varchar2("DEFAULT_JOB_CLASS"), Boolean.FALSE, Boolean.TRUE, null, null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, null, null, new Varchar2("DEFAULT_JOB_CLASS"), Boolean.FALSE, Boolean.TRUE, null, null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, null, new Varchar2("DEFAULT_JOB_CLASS"), Boolean.FALSE, Boolean.TRUE,
                null, null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval, Date end_date) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, new Varchar2("DEFAULT_JOB_CLASS"), Boolean.FALSE, Boolean.TRUE, null,
                null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval, Date end_date,
                                  Varchar2 job_class) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, Boolean.FALSE, Boolean.TRUE, null, null, null);
    }

    /**
     * enabled and auto_drop are taken from the caller from here on; a null is forwarded, not
     * replaced.
     */
    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval, Date end_date,
                                  Varchar2 job_class, Boolean enabled) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, enabled, Boolean.TRUE, null, null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval, Date end_date,
                                  Varchar2 job_class, Boolean enabled, Boolean auto_drop) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, enabled, auto_drop, null, null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval, Date end_date,
                                  Varchar2 job_class, Boolean enabled, Boolean auto_drop, Varchar2 comments) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, enabled, auto_drop, comments, null, null);
    }

    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval, Date end_date,
                                  Varchar2 job_class, Boolean enabled, Boolean auto_drop, Varchar2 comments, Varchar2 credential_name) {
        create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, enabled, auto_drop, comments, credential_name, null);
    }

    /**
     * The only create_job overload that reaches the proxy. Java nulls from the shorter forms are
     * forwarded unchanged, not converted to SQL nulls.
     */
    public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date, Varchar2 repeat_interval, Date end_date,
                                  Varchar2 job_class, Boolean enabled, Boolean auto_drop, Varchar2 comments, Varchar2 credential_name, Varchar2 destination_name) {
        ora_dbms_scheduler.create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, enabled, auto_drop, comments, credential_name,
                destination_name);
    }

    /**
     * All four dates go to the proxy unchanged, and nothing is returned here.
     */
    public static void evaluate_calendar_string(Varchar2 calendar_string, Date start_date, Date return_date_after, Date next_run_date) {
        ora_dbms_scheduler.evaluate_calendar_string(calendar_string, start_date, return_date_after, next_run_date);
    }

    /**
     * The create_job_class overloads default logging_level to logging_runs (64) and leave
     * resource_consumer_group, service, log_history and comments null. Once a caller supplies
     * logging_level, that value is forwarded as given, even if null.
     */
    public static void create_job_class(Varchar2 job_class_name) {
        create_job_class(job_class_name, null, null, logging_runs, null, null);
    }

    public static void create_job_class(Varchar2 job_class_name, Varchar2 resource_consumer_group) {
        create_job_class(job_class_name, resource_consumer_group, null, logging_runs, null, null);
    }

    public static void create_job_class(Varchar2 job_class_name, Varchar2 resource_consumer_group, Varchar2 service) {
        create_job_class(job_class_name, resource_consumer_group, service, logging_runs, null, null);
    }

    public static void create_job_class(Varchar2 job_class_name, Varchar2 resource_consumer_group, Varchar2 service, Number logging_level) {
        create_job_class(job_class_name, resource_consumer_group, service, logging_level, null, null);
    }

    public static void create_job_class(Varchar2 job_class_name, Varchar2 resource_consumer_group, Varchar2 service, Number logging_level, Number log_history) {
        create_job_class(job_class_name, resource_consumer_group, service, logging_level, log_history, null);
    }

    /**
     * The only create_job_class overload that calls the proxy.
     */
    public static void create_job_class(Varchar2 job_class_name, Varchar2 resource_consumer_group, Varchar2 service, Number logging_level, Number log_history, Varchar2 comments) {
        ora_dbms_scheduler.create_job_class(job_class_name, resource_consumer_group, service, logging_level, log_history, comments);
    }

    /**
     * force defaults to FALSE.
     */
    public static void drop_job_class(Varchar2 job_class_name) {
        drop_job_class(job_class_name, Boolean.FALSE);
    }

    public static void drop_job_class(Varchar2 job_class_name, Boolean force) {
        ora_dbms_scheduler.drop_job_class(job_class_name, force);
    }

    /**
     * Nothing to prepare, since no fields depend on session state.
     */
    @Override
    public void initialize() {
    }
}
