/*
 * Read-only view of one loaded user: names, raw properties string, lock status with its lock and
 * unlock dates, and domain id.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import java.util.Date;

import ru.fentetec.platform.securityadmin.model.UserLockStatus;

public interface IUserInfo {

    String getFullname();

    String getUsername();

    String getProperties();

    UserLockStatus getLockStatus();

    Date getDateLock();

    Date getDateUnlock();

    String getDomainId();

}
