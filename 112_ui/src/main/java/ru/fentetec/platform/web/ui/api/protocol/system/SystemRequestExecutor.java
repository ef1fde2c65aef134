/*
 * Wraps two read-only server queries: whether a named option is enabled, and the string value of a
 * named system setting. Each static method builds a command, runs it through RequestExecutor with
 * the caller's WebAPI and unwraps a single field from the result. The methods share no state
 * beyond the logger. Any exception, checked or runtime, is logged with a method-specific text and
 * rethrown as a UIException that keeps the original message and cause.
 */
package ru.fentetec.platform.web.ui.api.protocol.system;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.system.SystemSetting;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

public class SystemRequestExecutor {

    private static final String CHECK_SYSTEM_OPTION_ERROR_TEXT = "Ошибка проверки лицензионной опции";
    private static final String GET_SYSTEM_SETTING_VALUE_ERROR_TEXT = "Ошибка получения значения системного параметра";

    private static final Logger LOG = Logger.getLogger(SystemRequestExecutor.class);

    /**
     * optionName goes onto the command unchecked, and the answer is the result's isEnabled flag.
     */
    public static boolean isOptionEnabled(WebAPI webAPI, String optionName) throws UIException {
        try {
            SystemOptionEnabledCheckCommand command = new SystemOptionEnabledCheckCommand();
            command.setOptionName(optionName);
            SystemOptionEnabledCheckResult result = RequestExecutor.execute(command, webAPI);
            return result.isEnabled();
        } catch (Exception e) {
            LOG.error(CHECK_SYSTEM_OPTION_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * The value is returned as the SystemSetting result holds it, with no conversion or default
     * applied here.
     */
    public static String getSettingValue(WebAPI webAPI, String settingName) throws UIException {
        try {
            SystemSettingCommand command = new SystemSettingCommand();
            command.setName(settingName);

            SystemSetting setting = RequestExecutor.execute(command, webAPI);
            return setting.getValue();
        } catch (Exception e) {
            LOG.error(GET_SYSTEM_SETTING_VALUE_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

}
