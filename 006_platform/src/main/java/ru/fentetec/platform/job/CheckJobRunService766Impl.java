/*
 * Guard-sensor check for newer API versions: it passes the job id, as Varchar2, to
 * rtl_utils.check_option_jgs.
 */
package ru.fentetec.platform.job;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.core.rtl_utils;

public class CheckJobRunService766Impl extends CheckJobRunService {

    @Override
    protected void checkJobGuardSensor(SystemJobs job) {
        rtl_utils.check_option_jgs(job.getId().toVarchar2());
    }

}
