/*
 * Reports a fixed installation version, building a new Version from the constant string on each
 * call.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.container.Version;

public class inst_info implements ru.fentetec.platform.business.runtime.core.inst_info.Service {

    private static final String VERSION = "7.6.5.0";

    @Override
    public Version getVersion() {
        return new Version(VERSION);
    }

}
