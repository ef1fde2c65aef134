/*
 * Decides whether a scheduled job may run, and throws JobRunnerException when it may not. checkJob
 * first matches the job's operation class against a comma-separated allow-list setting. It then
 * calls a version-specific guard-sensor check, which runs with the connection's required session
 * initialization level set to WITHOUT_INITIALIZATION. The implementation is chosen once, in the
 * static initializer, from the platform API version, and get hands out that single instance.
 */
package ru.fentetec.platform.job;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.core.inst_info;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.job.exception.JobRunnerException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class CheckJobRunService {

    protected static final ILogger LOGGER = Logger.getLogger(CheckJobRunService.class);

    private static final String JOB_CLASS_CAN_RUN = "JOBS_CLASS_CAN_RUN";

    private static CheckJobRunService instance;

    static {
        final Version apiVersion = inst_info.getVersion();
        if (apiVersion != null && apiVersion.ge("7.6.6.0")) {
            instance = new CheckJobRunService766Impl();
        } else {
            instance = new CheckJobRunServiceImpl();
        }
    }

    public static CheckJobRunService get() {
        return instance;
    }

    protected abstract void checkJobGuardSensor(final SystemJobs job);

    /**
     * The allow-list check runs before the initialization level changes. The finally block puts
     * the previous level back even when the guard check throws.
     */
    public void checkJob(final SystemJobs job) {
        checkRestrictionRun(job);
        InitSessionLevel isl = null;
        try {
            isl = ConnectionService.get().getRequiredInitializationLevel();
            ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
            checkJobGuardSensor(job);
        } finally {
            ConnectionService.get().setRequiredInitializationLevel(isl);
        }
    }

    private void checkRestrictionRun(final SystemJobs job) {
        final Varchar2 value = stdio.get_setting(JOB_CLASS_CAN_RUN);
        // If the setting is absent, null or empty, the restriction is off and every job passes
        // this step.
        if (value == null || value.isNull_booleanValue() || value.isEmptyString()) {
            return;
        }
        // Spaces are removed, so "A, B" is matched as "A,B".
        final String strValue = value.getValue().replace(" ", "");
        if (strValue == null || strValue.isEmpty()) {
            return;
        }
        final Varchar2 classId = job.getMethodClass();
        if (classId == null || classId.isNull_booleanValue() || classId.isEmptyString()) {
            throw new JobRunnerException("Запуск задания с пустым типом операции запрещен!");
        }
        // The class id must match a whole list item, case-insensitively, with any regex characters
        // quoted. For "A,B,C", "b" matches through ",B," and "A" through "^A,", while "AB" finds
        // no match.
        final Pattern pattern = Pattern.compile("(^|,)" + Pattern.quote(classId.getValue()) + "($|,)", Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(strValue);
        if (!matcher.find()) {
            throw new JobRunnerException("Тип операции задания "
                    + classId.getValue()
                    + " отсутствует в списке разрешенных для запуска заданий!");
        }
    }

}
