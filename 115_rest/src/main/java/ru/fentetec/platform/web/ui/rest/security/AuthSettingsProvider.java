package ru.fentetec.platform.web.ui.rest.security;

import java.util.Map;

import javax.servlet.FilterRegistration;
import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.container.GlobalSettings;

public class AuthSettingsProvider {

    public static Map<String, String> getInitedSettings(HttpServletRequest request) {
        // Из настроек контейнера получаем название параметров для этого типа аутентификации
        String authParametersName = GlobalSettings.get().getContainerSetting("core.web.auth.chain.names");
        // По этим параметрам получаем конкретные даннные которые записаны в их настроечных файлах
        FilterRegistration authFilterRegistration = request.getServletContext().getFilterRegistrations().get(authParametersName);
        return authFilterRegistration.getInitParameters();
    }

    public static String getInitedSetting(HttpServletRequest request, String setting) {
        return getInitedSettings(request).get(setting);
    }

}
