/*
 * Builds a LockInformation holding a user's lock status name and its lock and unlock dates. The
 * status comes from the user's own lock status. When that is null and the user is a SubjectEntity,
 * the stored raw lock status is converted through the status converter instead.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.useradmin.model.subject.user.details.LockInformation;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;

@Component
public class UserLockTransformer {

    public LockInformation transform(final IUser user) {
        var lock = new LockInformation();

        UserLockStatus lockStatus = user.getUserLockStatus();
        if (lockStatus == null) {
            // Other IUser implementations whose status is null keep null here and are reported as
            // NONE below.
            if (user instanceof SubjectEntity) {
                SubjectEntity se = (SubjectEntity) user;
                lockStatus = UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(se.getLockStatus());
            }
        }
        // The status is exposed as the enum constant name; no known status is NONE, as a null
        // stored value reads.
        lock.setStatus(lockStatus != null ? lockStatus.name() : UserLockStatus.NONE.name());
        lock.setDateLock(user.getDateLock());
        lock.setDateUnLock(user.getDateUnlock());
        return lock;
    }
}
