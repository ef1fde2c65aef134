package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Storage utilities: the verbose switch and the pipe that the storage debug lines (Service.WS)
 * are sent to.
 */
public class storage_utils extends ru.fentetec.platform.core.packages.storage_utils {

    private static final long serialVersionUID = 1L;

    public interface Service {
        /**
         * Sends a debug line to pipe_name while verbose is on.
         */
        void WS(Varchar2 msg_str);
    }

    /**
     * Debug output is off until switched on.
     */
    public static final Boolean verbose = new Boolean(false);

    /**
     * Null until the pipe is named together with switching verbose on.
     */
    public static final Varchar2 pipe_name = Null.toVarchar2();

    public storage_utils() {
        super(new CorePackageProviderImpl());
    }

    @Override
    public Boolean get$verbose() {
        return verbose;
    }

    @Override
    public Varchar2 get$pipe_name() {
        return pipe_name;
    }
}
