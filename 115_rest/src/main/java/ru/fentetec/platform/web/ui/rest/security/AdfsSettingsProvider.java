/*
 * Reads the init parameters of the servlet filter whose registration name comes from a container
 * setting.
 */
package ru.fentetec.platform.web.ui.rest.security;

import java.util.Map;

import javax.servlet.FilterRegistration;
import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.container.GlobalSettings;

public class AdfsSettingsProvider {
    public static Map<String, String> getInitedSettings(HttpServletRequest request) {
        String authParametersName = GlobalSettings.get().getContainerSetting("core.web.auth.chain.names");
        // The setting value is used as the filter's registration name; if no filter has that name,
        // the next line throws NullPointerException.
        FilterRegistration authFilterRegistration = request.getServletContext().getFilterRegistrations().get(authParametersName);
        return authFilterRegistration.getInitParameters();
    }
    public static String getInitedSetting(HttpServletRequest request, String setting) {
        // Repeats both lookups on each call; an undefined key yields null.
        return getInitedSettings(request).get(setting);
    }

}
