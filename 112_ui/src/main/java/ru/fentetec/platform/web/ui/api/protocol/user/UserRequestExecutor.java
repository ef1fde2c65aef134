/*
 * Queries the server for user data: a profile property value, the full user info result, and a
 * group-membership check. Each static method fills a command, runs it through RequestExecutor with
 * the caller's WebAPI, and returns either one value from the result or, for user info, the result
 * object itself. Any exception is logged with a fixed text for that method and rethrown as a
 * UIException that holds the original message and cause.
 */
package ru.fentetec.platform.web.ui.api.protocol.user;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.user.UserBelongsGroupCheckCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyCommand;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyResult;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

public class UserRequestExecutor {

    private static final String GET_USER_PROFILE_PROPERTY_VALUE_ERROR_TEXT = "Ошибка получения значения свойства профиля пользователя";
    private static final String GET_USER_INFO_ERROR_TEXT = "Ошибка получения информации о пользователе";
    private static final String CHECK_USER_BELONGS_GROUP_ERROR_TEXT = "Ошибка проверки принадлежности пользователя группе";

    private static final Logger LOG = Logger.getLogger(UserRequestExecutor.class);

    /**
     * propertyName is set on the command as given, and the value comes back as the string the
     * result holds.
     */
    public static String getUserProfilePropertyValue(WebAPI webAPI, String propertyName) throws UIException {
        try {
            UserProfilePropertyCommand command = new UserProfilePropertyCommand();
            command.setPropertyName(propertyName);
            UserProfilePropertyResult result = RequestExecutor.execute(command, webAPI);
            return result.getValue();
        } catch (Exception e) {
            LOG.error(GET_USER_PROFILE_PROPERTY_VALUE_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * No parameters are set on the command, so what comes back depends only on the WebAPI passed
     * in. The whole UserInfoResult is returned for the caller to read.
     */
    public static UserInfoResult getUserInfo(WebAPI webAPI) throws UIException {
        try {
            UserInfoCommand command = new UserInfoCommand();
            return RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(GET_USER_INFO_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Returns the raw string value of the check result, not a boolean.
     */
    public static String checkUserBelongsGroup(WebAPI webAPI, String groupID) throws UIException {
        try {
            UserBelongsGroupCheckCommand command = new UserBelongsGroupCheckCommand();
            // groupID is passed through as is, with no null or empty check here.
            command.setGroupId(groupID);
            CheckResult checkResult = RequestExecutor.execute(command, webAPI);
            return checkResult.getValue();
        } catch (Exception e) {
            LOG.error(CHECK_USER_BELONGS_GROUP_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

}
