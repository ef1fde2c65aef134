/*
 * UserInfoImpl extended with the operating-system account and domain the user was found by;
 * UseradminUserDetails copies these out when it sees this type.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import java.util.Date;

import ru.fentetec.platform.securityadmin.model.UserLockStatus;

public class OsUserInfoImpl extends UserInfoImpl {
    private final String osUser;
    private final String osDomain;

    public OsUserInfoImpl(String osUser, String osDomain, String username, String fullname, String domainId) {
        // Properties, lock status and both dates are null here, so the validator lets such a user
        // through and the role depends only on the username.
        this(osUser, osDomain, username, fullname, null, null, null, null, domainId);
    }

    public OsUserInfoImpl(String osUser, String osDomain, String username, String fullname, String properties, UserLockStatus lockStatus, Date dateLock, Date dateUnlock, String domainId) {
        super(fullname, username, properties, lockStatus, dateLock, dateUnlock, domainId);
        this.osUser = osUser;
        this.osDomain = osDomain;
    }

    public String getOsUser() {
        return osUser;
    }

    public String getOsDomain() {
        return osDomain;
    }
}
