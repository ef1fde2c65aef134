/*
 * Decides whether a User may sign in. It first refreshes the user's properties and lock data from
 * storage, then rejects non-"U" types and deleted or locked users, and applies scheduled lock and
 * unlock dates, writing any new status to storage and to the object. The owner then passes at
 * once; anyone else needs an allowed role and no forbidden one. Every rejection logs an error and
 * returns false, and the passed User is modified in place.
 */
package ru.fentetec.platform.core.container.security;

import java.sql.Timestamp;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.security.orm.UserLockStatus;
import ru.fentetec.platform.core.container.security.orm.UserProperties;
import ru.fentetec.platform.core.container.security.orm.UserProperty;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class UserAccessChecker {
	private final static ILogger LOG = Logger.getLogger(UserAccessChecker.class);
	
	/**
	 * owner is compared case-insensitively with the user name; allowUAdmin lets a UADMIN property
	 * with an empty value count as an allowed role.
	 */
	public boolean checkUserAllowed(User user, boolean allowUAdmin, String owner) {
		if (user == null) {
			LOG.error("User is null!");
			return false;
		}
		// Must run before the type and lock checks so they see stored state rather than what was
		// cached in this object.
		updateCachedUserData(user);
		
		if(!"U".equalsIgnoreCase(user.getType())){
			LOG.error("Wrong user type!");
			return false;
		}
		final UserLockStatus userLockStatus = user.getUserLockStatus();
		if (UserLockStatus.DELETED.equals(userLockStatus) ||
				UserLockStatus.LOCKED.equals(userLockStatus)) {
			LOG.error("User is deleted or locked!");
			return false;
		}
		
        // The date logic runs for TO_LOCK once its lock date has passed, or for any TO_UNLOCK
        // status.
        final Timestamp currentDate = new Timestamp(System.currentTimeMillis());
        final Timestamp dateLock = user.getDateLock();
        final Timestamp dateUnlock = user.getDateUnlock();
        
        //Проверка даты блокировки пользователя
        if ((UserLockStatus.TO_LOCK.equals(userLockStatus) && dateLock != null && currentDate.after(dateLock)) ||
        		UserLockStatus.TO_UNLOCK.equals(userLockStatus)) {
        	// TO_UNLOCK with no unlock date, or before it, stays blocked without changing the
        	// stored status.
        	if (UserLockStatus.TO_UNLOCK.equals(userLockStatus) && (dateUnlock == null || currentDate.before(dateUnlock))) {
				LOG.error("User is deleted or locked!");
				return false;
			} else {
				// Reached by TO_LOCK past its lock date or TO_UNLOCK past its unlock date; with no
				// unlock date the lock becomes permanent as LOCKED.
				if (dateUnlock == null) {
					changeLockStatus(user, UserLockStatus.LOCKED.name());
					LOG.error("User is deleted or locked!");
					return false;
				} else {
					//Проверка даты разблокировки пользователя
					if (currentDate.before(dateUnlock)) {
						// Unlock date still ahead: status becomes TO_UNLOCK, so later calls wait
						// for that date.
						changeLockStatus(user, UserLockStatus.TO_UNLOCK.name());
						LOG.error("User is deleted or locked!");
						return false;
					}
					
					// Both dates passed: status is cleared to null and checking continues.
					// Example: TO_LOCK, locked yesterday, unlock an hour ago, ends here and goes
					// on to the role checks.
					changeLockStatus(user, null);
				}
			}
        }
		// A null user name becomes "" so the comparison cannot throw; a null owner never matches.
		final String userName = StringUtils.defaultString(user.getUserName());
		//Если юзернейм совпадает с владельцем, пропускаем проверку ролей
		if (userName.equalsIgnoreCase(owner)) {
			return true;
		}
		//Проверка ролей пользователя
		final UserProperties userProperties = user.getUserProperties();
		// An operator has SESSION and lacks LOCK.
		final boolean isOperator = !userProperties.hasProperty(UserProperty.LOCK) && userProperties.hasProperty(UserProperty.SESSION);
		// UADMIN counts only when its value is empty.
		final boolean isUAdmin = userProperties.hasProperty(UserProperty.UADMIN) && StringUtils.isEmpty(userProperties.getValue(UserProperty.UADMIN));
		final boolean isRevisor = userProperties.hasProperty(UserProperty.REVISOR);
		
		// && binds tighter, so this reads isOperator || isRevisor || (allowUAdmin && isUAdmin).
		final boolean isAllowedRoles = isOperator || isRevisor || allowUAdmin && isUAdmin;
		// Any of these properties denies access even when an allowed role is present.
		final boolean isNotAllowedRoles = userProperties.hasProperty(UserProperty.INIT_SESSION)
				|| userProperties.hasProperty(UserProperty.OPEN_SESSION)
				|| userProperties.hasProperty(UserProperty.PDADMIN);
		if (isAllowedRoles && !isNotAllowedRoles) {
			return true;
		} else {
			LOG.error("User has wrong roles!");
		}
		
		return false;
	}
	
	/**
	 * Does nothing if storage has no user by that name. Properties are replaced and reparsed only
	 * when the strings differ (null counts as ""); lock status and both dates are always copied.
	 */
	public void updateCachedUserData(User user) {
		final User latestUserData = UserDataAccess.getInstance().getUserByName(user.getUserName());
		if(latestUserData == null){
			return;
		}
		if (!StringUtils.defaultString(user.getProperties()).equals(StringUtils.defaultString(latestUserData.getProperties()))) {
			user.setProperties(latestUserData.getProperties());
			user.updateUserProperties();
		}
		user.setLockStatus(latestUserData.getLockStatus());
		user.setDateLock(latestUserData.getDateLock());
		user.setDateUnlock(latestUserData.getDateUnlock());
		
	}
	
	/**
	 * Writes the status to storage first, then to this object; null clears it.
	 */
	public void changeLockStatus(User user, String lockStatus) {
		SecurityDataAccess.getInstance().changeLockStatus(user.getUserName(), lockStatus);
		user.setLockStatus(lockStatus);
	}
}
