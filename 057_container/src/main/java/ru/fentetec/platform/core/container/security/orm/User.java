/*
 * Holds a user record keyed by user name, with roles and settings encoded as "|"-prefixed tags in
 * one properties string. Role tests scan that string for substrings, while getUserProperties
 * lazily builds a parsed UserProperties that stays stale after setProperties until
 * updateUserProperties rebuilds it. The administrator flag is stored separately and set from
 * outside.
 */
package ru.fentetec.platform.core.container.security.orm;

import java.sql.Timestamp;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

public class User extends StandardCoreObject 
{

	private static final long serialVersionUID = 1L;

	public final static String SYSTEM_MENU_USERNAME = "%SYSTEM%";
	
	protected String userName;
	
	String name;

	String type;
	
	String properties;
	
	UserProperties userProperties;
	
	Timestamp dateLock;
	
	Timestamp dateUnlock;
	
	String lockStatus;
	
	Timestamp created;
	
	String userCreated;
	
	String osDomain;
	
	String osUser;
	
	String description;
	
	String userLocked;

	/**
	 * Tri-state: null and FALSE both make isAdministrator false.
	 */
	Boolean admin = null;
	
	/**
	 * Takes the text after "|PROFILE " up to the next "|", or to the end, trimmed and upper-cased.
	 * Example: "|SESSION|PROFILE ops |REVISOR" gives "OPS"; null properties or no tag give "".
	 */
	public String getProfile() {
		String profile = "";
		if (properties != null) 
		{
			int profileStart = properties.indexOf("|PROFILE ");
			if (profileStart >= 0)
			{
				int profileEnd = properties.indexOf("|", profileStart + 1);
				if (profileEnd >= 0)
					profile = properties.substring(profileStart + "|PROFILE ".length(), profileEnd);
				else
					profile = properties.substring(profileStart + "|PROFILE ".length());
				profile = profile.trim().toUpperCase();
			}
		}
		return profile;
	}
	

	public boolean isAdministrator() {
		return Boolean.TRUE.equals(admin);
	}
	
	public void setAdministrator(Boolean value) {
		admin = value;
	}
	
	/**
	 * Matches "|REVISOR" anywhere in the string, as a substring rather than a whole tag.
	 */
	public boolean isRevisor() 
	{
		return (properties != null) && (properties.indexOf("|REVISOR") != -1);
	}
	
	public boolean isUadmin() 
	{
		return (properties != null) && (properties.indexOf("|UADMIN") != -1);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProperties() {
		return properties;
	}

	/**
	 * Built once from the current properties and then reused.
	 */
	public UserProperties getUserProperties() {
		if (userProperties == null) {
			userProperties = new UserProperties(properties);
		}
		return userProperties;
	}
	
	/**
	 * Leaves the cached UserProperties untouched; call updateUserProperties afterwards, as
	 * UserAccessChecker does.
	 */
	public void setProperties(String properties) {
		this.properties = properties;
	}

	public void updateUserProperties() {
		this.userProperties = new UserProperties(properties);
	}

	public Timestamp getDateLock() {
		return dateLock;
	}

	public void setDateLock(Timestamp dateLock) {
		this.dateLock = dateLock;
	}

	public Timestamp getDateUnlock() {
		return dateUnlock;
	}

	public void setDateUnlock(Timestamp dateUnlock) {
		this.dateUnlock = dateUnlock;
	}

	/**
	 * Typed view of the raw lockStatus string, converted by UserLockStatus.toEnum on each call.
	 */
	public UserLockStatus getUserLockStatus() {
		return UserLockStatus.toEnum(lockStatus);
	}
	
	public String getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	public String getOsDomain() {
		return osDomain;
	}

	public void setOsDomain(String osDomain) {
		this.osDomain = osDomain;
	}

	public String getOsUser() {
		return osUser;
	}

	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserLocked() {
		return userLocked;
	}

	public void setUserLocked(String userLocked) {
		this.userLocked = userLocked;
	}

	/**
	 * Identity is the user name.
	 */
	@Override
	public Object getId() {
		return userName;
	}
	
	
	/**
	 * Prefixes the name with "|", so hasProperty("SESSION") is true for "|SESSION|LOCK" and false
	 * when properties is null.
	 */
	public boolean hasProperty(String propertyName) {
		return properties != null && properties.contains("|" + propertyName);
	}
}
