/*
 * Immutable holder for one user's account data; either constructor sets the fields once, and
 * afterwards they are only read.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import java.util.Date;

import ru.fentetec.platform.securityadmin.model.UserLockStatus;

public class UserInfoImpl implements IUserInfo {
    private final String fullname;

    private final String username;

    private final String properties;

    /**
     * May be null, for example after the short constructor; the validator then treats the user as
     * not locked.
     */
    private final UserLockStatus lockStatus;

    private final Date dateLock;

    private final Date dateUnlock;

    private final String domainId;

    /**
     * Takes username before fullname, whereas the full constructor takes fullname first; both are
     * plain Strings, so swapped arguments still compile. Properties, lock status and dates stay
     * null.
     */
    public UserInfoImpl(String username, String fullname, String domainId) {
        this.username = username;
        this.fullname = fullname;
        this.properties = null;
        this.lockStatus = null;
        this.dateLock = null;
        this.dateUnlock = null;
        this.domainId = domainId;
    }

    @Override
    public String getFullname() {
        return fullname;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getProperties() {
        return properties;
    }

    @Override
    public UserLockStatus getLockStatus() {
        return lockStatus;
    }

    @Override
    public Date getDateLock() {
        return dateLock;
    }

    @Override
    public Date getDateUnlock() {
        return dateUnlock;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    /**
     * Used by DbUserLoader; Date arguments are stored as given, so a caller that later mutates a
     * Date changes what the getters return.
     */
    public UserInfoImpl(final String fullname, final String username, final String properties, final UserLockStatus lockStatus, final Date dateLock, final Date dateUnlock, final String domainId) {
        this.fullname = fullname;
        this.username = username;
        this.properties = properties;
        this.lockStatus = lockStatus;
        this.dateLock = dateLock;
        this.dateUnlock = dateUnlock;
        this.domainId = domainId;
    }
}
