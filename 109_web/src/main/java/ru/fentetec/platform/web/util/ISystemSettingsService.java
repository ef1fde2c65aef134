package ru.fentetec.platform.web.util;

import java.util.Collection;

import ru.fentetec.platform.core.container.orm.Setting;

/**
 * Доступ к настройкам системы.
 */
public interface ISystemSettingsService {
    /**
     * Получить настройки системы.
     */
    Collection<Setting> getSettings();

    /**
     * Получить настройки системы.
     * @param settingName наименование настройки.
     * @return null в случае, если настройка не найдена.
     */
    Setting getSetting(String settingName);
}
