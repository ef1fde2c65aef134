/*
 * Holds one user or group record behind the IUser interface as a mutable bean. It has a getter and
 * a public setter per field, with no validation or defaults, so every field is null until set.
 */
package ru.fentetec.platform.securityadmin;

import java.math.BigDecimal;
import java.util.Date;

public class UserImpl implements IUser {

    private String shortName;
    /**
     * UserGroupDeployer compares this with the metadata group name and treats null as a mismatch.
     */
    private String fullName;
    private SubjectType type;
    /**
     * Date fields keep the very Date object passed in, and getters return that same object, so
     * mutating it outside changes this bean.
     */
    private Date created;
    private String userCreated;
    private String userLocked;
    private String properties;
    private Date dateLock;
    private Date dateUnlock;
    private String osDomain;
    private String osUser;
    /**
     * The id is a BigDecimal, so compare ids with compareTo rather than equals. equals also checks
     * scale, so 1 and 1.0 differ under it.
     */
    private BigDecimal userId;
    /**
     * Holds the enum form. The converter in UserLockStatus maps an empty column to NONE, but a
     * bean that was never filled still reads null here.
     */
    private UserLockStatus userLockStatus;

    @Override
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public SubjectType getType() {
        return type;
    }

    public void setType(SubjectType type) {
        this.type = type;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public String getUserCreated() {
        return userCreated;
    }

    public void setUserCreated(String userCreated) {
        this.userCreated = userCreated;
    }

    @Override
    public String getUserLocked() {
        return userLocked;
    }

    public void setUserLocked(String userLocked) {
        this.userLocked = userLocked;
    }

    @Override
    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    @Override
    public Date getDateLock() {
        return dateLock;
    }

    public void setDateLock(Date dateLock) {
        this.dateLock = dateLock;
    }

    @Override
    public Date getDateUnlock() {
        return dateUnlock;
    }

    public void setDateUnlock(Date dateUnlock) {
        this.dateUnlock = dateUnlock;
    }

    @Override
    public String getOsDomain() {
        return osDomain;
    }

    public void setOsDomain(String osDomain) {
        this.osDomain = osDomain;
    }

    @Override
    public String getOsUser() {
        return osUser;
    }

    public void setOsUser(String osUser) {
        this.osUser = osUser;
    }

    @Override
    public BigDecimal getUserId() {
        return userId;
    }

    public void setUserId(BigDecimal userId) {
        this.userId = userId;
    }

    @Override
    public UserLockStatus getUserLockStatus() {
        return userLockStatus;
    }

    public void setUserLockStatus(UserLockStatus userLockStatus) {
        this.userLockStatus = userLockStatus;
    }

}
