/*
 * Implements the rtl_utils service; its single operation, check_option_jgs, throws NotImplemented
 * for every job id given.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class rtl_utils implements ru.fentetec.platform.business.runtime.core.rtl_utils.Service {
    public void check_option_jgs(Varchar2 job_id) {
        throw new NotImplemented("check_option_jgs");
    }
}
