package ru.fentetec.platform.core.container.dao;

import java.util.Collection;

import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Access to the system settings.
 * <br/>Instance: ServiceUtils.lookup(SettingsDataAccess.class)
 * <br/>Access: SettingsDataAccess.getInstance()
 */
public interface SettingsDataAccess {

    SettingsDataAccess INSTANCE = ServiceUtils.lookup(SettingsDataAccess.class);

    public static SettingsDataAccess getInstance() {
        return INSTANCE;
    }

    Collection<Setting> getSettings();

    /**
     * The setting by name, or null.
     */
    Setting getSetting(String name);

    void save(Setting setting);

    void delete(Setting setting);
}
