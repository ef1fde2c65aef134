/*
 * Serves system settings to ISystemSettingsService callers by delegating each lookup to the
 * SystemDataAccess singleton, keeping no state of its own.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.util.Collection;

import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.web.util.ISystemSettingsService;

public class SystemSettingsService implements ISystemSettingsService {
    @Override
    public Collection<Setting> getSettings() throws RuntimeException {
        return SystemDataAccess.getInstance().getSettings();
    }

    @Override
    public Setting getSetting(String name) throws RuntimeException {
        // The setting is looked up by name, and what a missing name yields is decided by
        // SystemDataAccess.
        return SystemDataAccess.getInstance().getSetting(name);
    }
}
