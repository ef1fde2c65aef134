/*
 * Brings the group memberships of one platform user in line with the groups of that user's Active
 * Directory account. run() checks the user, its name and its domain, falls back to the user name
 * when no OS account name is set, and, if the licence check enables synchronization, fetches the
 * account's directory groups and hands them to SecurityDataAccess, which reports the groups added
 * and removed. Problems do not throw out of run(); they go to the error log through logError,
 * which puts a header line before the first error of each run.
 */
package ru.fentetec.platform.web.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.ActiveDirectorySettings;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.security.ActiveDirectory;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class UserGroupSynchronizationService {
    private static final ILogger logger = Logger.getLogger(UserGroupSynchronizationService.class);
    private static final String ERROR_SYNC_GROUP = "Ошибки синхронизации групп пользователя:";
    private static final String ERROR_SYNC_GROUP_FOR_USER = "Ошибки синхронизации групп пользователя [%s]:";

    private static final String OBJECT_USER_IN_NULL = "Object [user] is null";
    private static final String USERNAME_IN_NULL = "Username is null";
    private static final String DOMAIN_IN_NULL = "Domain is null";
    private static final String SYNC_INFO = "USER=[%s] OS_USER=[%s] OS_DOMAIN=[%s]";

    private User user;
    /**
     * Reset at the start of each run; true once the header line for this run has been logged.
     */
    private boolean hasErrors;
    private List<String> groupsHasAdded = new ArrayList<>();
    private List<String> groupsHasRemoved = new ArrayList<>();


    public UserGroupSynchronizationService(User user) {
        this.user = user;
    }

    public List<String> getGroupsHasAdded() {
        return groupsHasAdded;
    }

    public List<String> getGroupsHasRemoved() {
        return groupsHasRemoved;
    }

    private void logError(String msg) {
        // The recursive call finds hasErrors already true, so it logs only the header; a first
        // error thus logs the header, with the user name when there is one, then the message, and
        // later errors log just the message.
        if (!hasErrors) {
            hasErrors = true;
            if (user != null && !StringUtils.isBlank(user.getUserName())) {
                logError(String.format(ERROR_SYNC_GROUP_FOR_USER, user.getUserName()));
            } else {
                logError(ERROR_SYNC_GROUP);
            }
        }
        logger.error(msg);
    }

    public void run() {
        hasErrors = false;
        groupsHasAdded.clear();
        groupsHasRemoved.clear();

        if (user == null) {
            logError(OBJECT_USER_IN_NULL);
            return;
        }

        String userName = user.getUserName();

        if (userName == null || userName.isEmpty()) {
            logError(USERNAME_IN_NULL);
            return;
        }

        String adUserDomain = user.getOsDomain();

        if (adUserDomain == null || adUserDomain.isEmpty()) {
            logError(DOMAIN_IN_NULL);
            return;
        }

        String adUserName = user.getOsUser();

        // An empty OS account name means the platform user name is used as the directory login.
        if (adUserName == null || adUserName.isEmpty()) {
            adUserName = userName;
        }

        logger.debug(String.format(SYNC_INFO, userName, adUserName, adUserDomain));

        if (GlobalSettings.get().checkLicenseAndGetEnableUserGroupSynchronization()) {
            try {
                SecurityDataAccess instance = SecurityDataAccess.getInstance();
                ActiveDirectory activeDirectory = new ActiveDirectory(ActiveDirectorySettings.get());
                List<String> activeDirectoryAccountGroups = activeDirectory.getAccountGroups(adUserDomain, adUserName);
                // logError is passed as the callback, so per-group problems reported during
                // synchronization join the same header-prefixed log.
                instance.synchronizeUserGroups(userName, activeDirectoryAccountGroups, this::logError);
                // The result lists are replaced by the ones SecurityDataAccess exposes after the
                // call; when synchronization is disabled or throws first, they stay as cleared at
                // the start of run.
                groupsHasAdded = instance.getSynchronizeUserGroupsHasAdded();
                groupsHasRemoved = instance.getSynchronizeUserGroupsHasRemoved();
            } catch (RuntimeException e) {
                logError(e.getMessage());
            }
        }
    }

}
