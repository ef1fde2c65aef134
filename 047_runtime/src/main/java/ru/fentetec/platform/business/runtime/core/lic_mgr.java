/*
 * Answers licence queries for an owner and an id by passing them unchanged to a Service found
 * through ServiceUtils.lookup. Unlike the other wrappers here, no null arguments are replaced
 * before the call, so the service receives exactly what the caller passed.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class lic_mgr extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 7360130868953060360L;

    public interface Service {
        Varchar2 get_limit(Varchar2 p_owner, Varchar2 p_id);

        Varchar2 get_status(Varchar2 p_owner, Varchar2 p_id, Boolean p_check);
    }

    /**
     * Resolved on the first licence query, not when lic_mgr is loaded.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = (Service) ServiceUtils.lookup(Service.class);
    }

    @Override
    public void initialize() {
    }

    public Varchar2 get_limit(Varchar2 p_owner, Varchar2 p_id) {
        return ServiceHolder.INSTANCE.get_limit(p_owner, p_id);
    }

    /**
     * p_check is forwarded as given; what it changes in the status result is left to the service.
     */
    public Varchar2 get_status(Varchar2 p_owner, Varchar2 p_id, Boolean p_check) {
        return ServiceHolder.INSTANCE.get_status(p_owner, p_id, p_check);
    }
}
