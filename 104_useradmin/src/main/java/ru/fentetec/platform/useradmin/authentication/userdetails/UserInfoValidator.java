/*
 * Decides whether a loaded user may log in, based on lock status and dates. When a scheduled lock
 * or unlock date has passed, it stores the new status through UserService. Every refusal is a
 * BadCredentialsException with a Russian message, and validateRole separately rejects a user who
 * has no role.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.useradmin.service.user.UserService;
import ru.fentetec.platform.useradmin.service.user.exception.UserException;

@Component
public class UserInfoValidator {
    private static final Logger log = LoggerFactory.getLogger(UserInfoValidator.class);

    private final UserService userService;

    public void validate(IUserInfo userInfo) throws BadCredentialsException{
        UserLockStatus userLockStatus = userInfo.getLockStatus();
        if(userLockStatus == UserLockStatus.DELETED){
            throw new BadCredentialsException(String.format("Вход запрещён. Пользователь '%s' удалён.", userInfo.getUsername()));
        }
        if(userLockStatus == UserLockStatus.LOCKED){
            throw new BadCredentialsException(String.format("Вход запрещён. Пользователь '%s' заблокирован.", userInfo.getUsername()));
        }
        // A TO_LOCK user whose lock date is null or still ahead passes, as do a null status and
        // any status not named below.
        Date currentDate = new Date();
        Date dateLock = userInfo.getDateLock();
        Date dateUnlock = userInfo.getDateUnlock();

        if (UserLockStatus.TO_LOCK.equals(userLockStatus) && dateLock != null && currentDate.after(dateLock)
                || UserLockStatus.TO_UNLOCK.equals(userLockStatus)
            ) {


            // A pending unlock whose date is missing or not yet reached is refused without
            // touching the stored status.
            if (UserLockStatus.TO_UNLOCK.equals(userLockStatus) && (dateUnlock == null || currentDate.before(dateUnlock))) {
                throw new BadCredentialsException(String.format("Вход запрещён. Пользователь '%s' заблокирован.", userInfo.getUsername()));
            } else {
                try {
                    // Reached for an overdue TO_LOCK or a TO_UNLOCK whose date has passed.
                    // Example: a TO_LOCK user locked yesterday with unlock tomorrow is stored as
                    // TO_UNLOCK and refused; after tomorrow the user falls to the last branch, is
                    // stored as NONE and allowed in.
                    if (dateUnlock == null) {
                        userService.changeLockStatus(userInfo.getUsername(), UserLockStatus.LOCKED);
                        throw new BadCredentialsException(String.format("Вход запрещён. Пользователь '%s' заблокирован.", userInfo.getUsername()));
                    } else if (currentDate.before(dateUnlock)) {
                        userService.changeLockStatus(userInfo.getUsername(), UserLockStatus.TO_UNLOCK);
                        throw new BadCredentialsException(String.format("Вход запрещён. Пользователь '%s' заблокирован.", userInfo.getUsername()));
                    } else {
                        userService.changeLockStatus(userInfo.getUsername(), UserLockStatus.NONE);
                    }
                } catch (UserException e) {
                    throw new BadCredentialsException(String.format("Вход запрещён. Пользователь '%s' заблокирован.", userInfo.getUsername()));
                }


            }
        }
    }

    public void validateRole(String role, String username) throws BadCredentialsException {
        if (role == null) {
            log.error("User '{}' hasn't roles", username);
            throw new BadCredentialsException(String.format("Вход запрещён. У пользователя '%s' нет соответствующей роли.", username));
        }
    }

    public UserInfoValidator(final UserService userService) {
        this.userService = userService;
    }
}
