package ru.fentetec.platform.core.container.dao;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Switches (options) of the system.
 * <br/>Instance: ServiceUtils.lookup(SystemOptions.class)
 * <br/>Access: SystemOptions.getInstance()
 */
public interface SystemOptions {

    SystemOptions INSTANCE = ServiceUtils.lookup(SystemOptions.class);

    public static SystemOptions getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the option is enabled; null when unknown.
     */
    Boolean checkOptionEnabled(String option);
}
