/*
 * Lock states for a user account, stored as their names with NONE kept as a null column. A
 * formatter builds a status message from the Messages texts with optional lock and unlock times.
 */
package ru.fentetec.platform.securityadmin.model;

import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.fentetec.platform.securityadmin.Messages;

public enum UserLockStatus {
    NONE,
    TO_EXPIRE,
    EXPIRED,
    TO_LOCK,
    LOCKED,
    TO_UNLOCK,
    TO_DELETE,
    DELETED;

    public static class UserLockStatusConverter {

        private UserLockStatusConverter() {}

        public static String convertToDatabaseColumn(UserLockStatus attribute) {
            // NONE and null both map to null, so reading it back returns NONE, never null.
            if (attribute == UserLockStatus.NONE || attribute == null)
                return null;
            else
                return attribute.toString();
        }

        public static UserLockStatus convertToEntityAttribute(String dbData) {
            // Any non-empty value must be an exact constant name; anything else makes valueOf
            // throw IllegalArgumentException.
            return Strings.isNullOrEmpty(dbData) ? UserLockStatus.NONE : UserLockStatus.valueOf(dbData);
        }

        public static String formatUserStatus(UserLockStatus lockStatus, Date lockDate, Date unLockDate) {
            String lockStatusMsg = "";
            if (lockStatus != null) {
                // Only five states have texts; NONE, TO_DELETE, DELETED and null keep an empty
                // message.
                switch (lockStatus) {
                    case EXPIRED:
                        lockStatusMsg = Messages.Secadmin_LockStatus_Expired;
                        break;
                    case LOCKED:
                        lockStatusMsg = Messages.Secadmin_LockStatus_Locked;
                        break;
                    case TO_EXPIRE:
                        lockStatusMsg = Messages.Secadmin_LockStatus_ToExpire;
                        break;
                    case TO_LOCK:
                        lockStatusMsg = Messages.Secadmin_LockStatus_ToLock;
                        break;
                    case TO_UNLOCK:
                        lockStatusMsg = Messages.Secadmin_LockStatus_ToUnlock;
                        break;
                }
            }
            String pattern = "dd/MM/yyyy HH:mm";
            // The pattern gives day/month/year and 24-hour time in the default time zone; the
            // formatter is built per call, not shared.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            if (lockDate == null) {
                if (unLockDate == null) {
                    return lockStatusMsg + ".";
                } else {
                    // With only an unlock date, that date still goes into the single-date From
                    // template.
                    return String.format(Messages.Secadmin_LockStatus_From, lockStatusMsg,
                                    simpleDateFormat.format(unLockDate));
                }
            } else {
                if (unLockDate == null) {
                    return String.format(Messages.Secadmin_LockStatus_From, lockStatusMsg,
                                    simpleDateFormat.format(lockDate));
                } else {
                    // With both dates present, the FromTo template receives the message, then the
                    // lock date, then the unlock date.
                    return String.format(Messages.Secadmin_LockStatus_FromTo, lockStatusMsg,
                                    simpleDateFormat.format(lockDate), simpleDateFormat.format(unLockDate));
                }
            }
        }
    }
}
