/*
 * Reports the version held by the object that Core1Info.get() returns, without touching the
 * database.
 */
package ru.fentetec.platform.core1.core;

import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core1.Core1Info;

public class inst_info implements ru.fentetec.platform.business.runtime.core.inst_info.Service {
    public Version getVersion() {
        return Core1Info.get().getVersion();
    }
}
