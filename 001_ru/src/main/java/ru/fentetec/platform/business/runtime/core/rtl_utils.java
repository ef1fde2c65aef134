/*
 * A static facade that forwards check_option_jgs to a Service looked up once at class load.
 * getProxyService returns that same shared instance to callers that want the service directly.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class rtl_utils extends ru.fentetec.platform.core.runtime.type.Package {

    /**
     * Resolved in the static initializer, so both static methods use this one instance.
     */
    static final Service INSTANCE = ServiceUtils.lookup(Service.class);

    private static final long serialVersionUID = -4192167309171868712L;


    public static Service getProxyService() {
        return INSTANCE;
    }

    public static void check_option_jgs(Varchar2 job_id) {
        INSTANCE.check_option_jgs(job_id);
    }

    public interface Service {
        void check_option_jgs(Varchar2 job_id);
    }

    @Override
    public void initialize() {}

}
