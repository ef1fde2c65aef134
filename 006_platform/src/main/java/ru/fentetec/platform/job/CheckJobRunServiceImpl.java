/*
 * Guard-sensor check driven by option-manager options. If the JOB.GUARD_SENSOR option exists and
 * is licensed, its SQL is run to name a sensor option for the job. That sensor's own SQL then
 * yields a current value, which must stay below the sensor's limit. Each rejected case throws a
 * JobRunnerException carrying a KRNL message text.
 */
package ru.fentetec.platform.job;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.opt_mgr;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.job.exception.JobRunnerException;

public class CheckJobRunServiceImpl extends CheckJobRunService {

    private static final Varchar2 JOB_GUARD_SENSOR = new Varchar2("JOB.GUARD_SENSOR");

    @Override
    protected void checkJobGuardSensor(final SystemJobs job) {
        final opt_mgr.OPTION option = opt_mgr.get_option(JOB_GUARD_SENSOR);
        // A missing option or proxy mode skips the check entirely. matches needs the whole status
        // to be exactly one of the three listed words.
        if (option != null) {
            if (!GlobalSettings.get().isProxyMode()) {
                if (option.getLic_status().matches("VALID|WARNING|NOT EXISTS")) {
                    executeJobGuardSensor(job, option.getGet_sql());
                } else {
                    throw new JobRunnerException(
                        Context.getPackage(message.class).get_text(new Varchar2("KRNL"),
                        new Varchar2("OPTION_NOT_ENABLED"),
                        JOB_GUARD_SENSOR).getValue());
                }
            }
        }
    }

    private void executeJobGuardSensor(final SystemJobs job, final String optionSql) {
        // The job id is placed in the session's system context before the option SQL is run.
        SessionContext.get()
            .putSystemContextItem("SYSTEM_JOBS.ID", job.getId().toString());
        final Varchar2 sensorName = opt_mgr.run_option(JOB_GUARD_SENSOR, new Varchar2(optionSql));
        // A null sensor name means no sensor applies, and the job passes.
        if (!sensorName.isNull_booleanValue()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("jobId: " + job.getId() + " sensor: " + sensorName);
            }
            final opt_mgr.OPTION option = opt_mgr.get_option(sensorName);
            // Unlike the guard option, a sensor whose status is NOT EXISTS is rejected with
            // OPTION_NOT_EXISTS.
            if (option != null && option.getLic_status().matches("VALID|WARNING")) {
                final Varchar2 limit = opt_mgr.get_limit(sensorName);
                // A null sensor value is treated as 0.
                final Varchar2 value = standard
                    .nvl(opt_mgr.run_option(sensorName, new Varchar2(option.getGet_sql())), new Varchar2("0"));
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("limit: " + limit + " value: " + value);
                }
                try {
                    // A blank limit is routed to the outer catch, which reports
                    // OPTION_LIMIT_CALC_ERROR.
                    if (limit.trim().isNull_booleanValue()) {
                        throw new ValueErrorException();
                    }
                    final Number numLimit = limit.toNumber();
                    try {
                        // Reaching the limit counts as exceeded: with limit 10, value 9 passes and
                        // value 10 throws OPTION_LIMIT_EXCEEDED. If value.toNumber throws
                        // ValueErrorException, that is also reported as exceeded rather than as a
                        // calculation error.
                        final Number numValue = value.toNumber();
                        if (numValue.ge(numLimit).booleanValue()) {
                            throw new ValueErrorException();
                        }
                    } catch (final ValueErrorException ex) {
                        throw new JobRunnerException(
                            Context.getPackage(message.class).get_text(new Varchar2("KRNL"),
                            new Varchar2("OPTION_LIMIT_EXCEEDED"),
                            sensorName,
                            value,
                            limit).getValue());
                    }
                } catch (final ValueErrorException ex) {
                    throw new JobRunnerException(
                        Context.getPackage(message.class).get_text(new Varchar2("KRNL"),
                        new Varchar2("OPTION_LIMIT_CALC_ERROR"),
                        sensorName,
                        limit).getValue());
                }
            } else {
                throw new JobRunnerException(
                    Context.getPackage(message.class).get_text(new Varchar2("KRNL"),
                    new Varchar2("OPTION_NOT_EXISTS"),
                    sensorName).getValue());
            }
        }
    }
}
