package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The lock information server of the database: its job is submitted, refreshed and stopped
 * through the rtl Service.
 */
public class lock_info extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * Submits the lock information job; with p_commit the submission is committed. Returns the
     * result message.
     */
    public Varchar2 submit_job(Boolean p_commit) {
        return rtl.getProxyService().submit_job(Boolean.TRUE, p_commit);
    }

    public void stop(Number p_instance, Number p_node, Number p_mode) {
        rtl.getProxyService().lock_stop(p_instance, p_node, p_mode);
    }

    /**
     * Refreshes the lock information of all instances and nodes.
     */
    public void refresh() {
        rtl.getProxyService().lock_refresh(Null.toNumber(), Null.toNumber());
    }

    @Override
    public void initialize() {
    }
}
