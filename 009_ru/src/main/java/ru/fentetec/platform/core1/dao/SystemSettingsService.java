/*
 * Serves system settings through ISystemSettingsService by handing each request, for every setting
 * or one by name, to the shared SystemDataAccess instance.
 */
package ru.fentetec.platform.core1.dao;

import java.util.Collection;

import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.web.util.ISystemSettingsService;

public class SystemSettingsService implements ISystemSettingsService {

    @Override
    public Collection<Setting> getSettings() {
        return SystemDataAccess.getInstance().getSettings();
    }

    @Override
    public Setting getSetting(String name) {
        // The name is passed on unchanged, so lookup rules for missing or null names come from
        // SystemDataAccess.
        return SystemDataAccess.getInstance().getSetting(name);
    }

}
