/*
 * Help data access resolved once through ServiceUtils.lookup when the interface is initialized;
 * getInstance returns that shared implementation, which counts help system entries.
 */
package ru.fentetec.platform.core.container.dao;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface HelpDataAccess {
    HelpDataAccess INSTANCE = ServiceUtils.lookup(HelpDataAccess.class);

    static HelpDataAccess getInstance() {
        return INSTANCE;
    }

    int getHelpSystemEntriesCount();
}
