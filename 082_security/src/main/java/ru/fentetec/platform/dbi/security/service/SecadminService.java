/*
 * Runs secadmin and rules operations through the securityadmin library on one connection. The
 * constructor gives the adapter two DAOs, and init must run before any operation to set their
 * connection and the current user. Each public method maps its arguments onto one ISecadmin or
 * IRules call; creating or editing a non-group user can add a password change and a lock change.
 * Every call goes through call(), which reports a SecadminException as CoreRuntimeException under
 * the operation's name. The DAOs and adapter persist across calls, and a later init binds them to
 * a new connection.
 */
package ru.fentetec.platform.dbi.security.service;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.function.Function;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.IRules;
import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.SecurityadminAdapter;
import ru.fentetec.platform.securityadmin.dao.MetadataDao;
import ru.fentetec.platform.securityadmin.dao.UadmDao;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;

/**
 * Операции пакетов secadmin и rules на PostgreSQL: аргументы в порядке PL/Plus-пакета,
 * выполнение - через библиотеку securityadmin (Secadmin, Rules, UadmDao) на текущем коннекте.
 * Ошибки библиотеки выдаются как CoreRuntimeException с именем операции.
 */
public class SecadminService {

    /**
     * Compared after trimming and ignoring case, so " g " counts as a group.
     */
    private static final String GROUP_TYPE = "G";

    /**
     * init sets the connection on the same DAO instances the constructor hands to the adapter.
     */
    private final SecurityadminAdapter adapter = new SecurityadminAdapter();
    private final UadmDao uadmDao = new UadmDao();
    private final MetadataDao metadataDao = new MetadataDao();

    public SecadminService() {
        adapter.setUadmDao(uadmDao);
        adapter.setMetadataDao(metadataDao);
    }

    /**
     * There are no checks here; operations called before init run on DAOs with no connection set.
     */
    public void init(Connection connection, String currentUser) {
        uadmDao.setConnection(connection);
        metadataDao.setConnection(connection);
        adapter.setCurrentUser(currentUser);
    }

    private ISecadmin secadmin() {
        return adapter.getSecadmin();
    }

    private IRules rules() {
        return adapter.getRules();
    }

    /**
     * A separate interface because Supplier cannot throw the checked SecadminException.
     */
    private interface Call<T> {
        T call() throws SecadminException;
    }

    /**
     * Only SecadminException is wrapped; runtime exceptions pass through unchanged. Void
     * operations return null to fit Call<T>.
     */
    private static <T> T call(String operation, Call<T> call) {
        try {
            return call.call();
        } catch (SecadminException e) {
            throw new CoreRuntimeException(operation, e);
        }
    }

    /**
     * Null counts as empty, so a null type means a user.
     */
    private static boolean isGroup(String userType) {
        return GROUP_TYPE.equalsIgnoreCase(Strings.nullToEmpty(userType).trim());
    }

    /**
     * Only "-" (after trimming) means remove; null, "" and "+" all add.
     */
    private static boolean isRemove(String sign) {
        return "-".equals(Strings.nullToEmpty(sign).trim());
    }

    public void setobjrightsex(String usrName, String objId, String clsId, String refClsId, String sign) {
        call("secadmin.setobjrightsex", () -> {
            secadmin().changeObjectRightsEx(usrName, objId, clsId, refClsId, isRemove(sign) ? ChangeModeEnum.REMOVE : ChangeModeEnum.ADD);
            return null;
        });
    }

    public void changeUserDomain(String user, String domain, Timestamp execDate, boolean changeDept, String setGroups) {
        // "A, B,,C" becomes [A, B, C]; null or "" passes null rather than an empty array, while ",
        // ," passes an empty array.
        String[] groups = Strings.isNullOrEmpty(setGroups) ? null
                : Splitter.on(',').trimResults().omitEmptyStrings().splitToList(setGroups).toArray(new String[0]);
        call("secadmin.changeuserdomain", () -> {
            secadmin().changeUserDomain(user, domain, execDate, changeDept, groups);
            return null;
        });
    }

    public void setclassrights(String classId, String usrName, String notInMenu) {
        call("secadmin.setclassrights", () -> {
            // notInMenu is passed as given; removal below passes null in its place.
            secadmin().changeClassRights(classId, usrName, notInMenu, ChangeModeEnum.ADD);
            return null;
        });
    }

    public void removeclassrights(String classId, String usrName) {
        call("secadmin.removeclassrights", () -> {
            secadmin().changeClassRights(classId, usrName, null, ChangeModeEnum.REMOVE);
            return null;
        });
    }

    public void insertUserToGroup(String usrName, String groupId) {
        call("secadmin.insert_user_to_group", () -> {
            secadmin().changeGroupWithUser(usrName, groupId, ChangeModeEnum.ADD);
            return null;
        });
    }

    public void deleteUserFromGroup(String usrName, String groupId) {
        call("secadmin.delete_user_from_group", () -> {
            secadmin().changeGroupWithUser(usrName, groupId, ChangeModeEnum.REMOVE);
            return null;
        });
    }

    public void deleteuser(String usrName, String userType) {
        call("secadmin.deleteuser", () -> {
            // The same name is deleted as a group or as a user depending on the type, never both.
            if (isGroup(userType)) {
                secadmin().deleteGroup(usrName);
            } else {
                secadmin().deleteUser(usrName);
            }
            return null;
        });
    }

    public void createuser(String usrName, String fullName, String userType, String userPass, String prop, String lockStatus,
            Timestamp lockDate, Timestamp unlockDate, String securityDomain, String osDomain, String osUser, Boolean check3l) {
        call("secadmin.createuser", () -> {
            if (isGroup(userType)) {
                // Groups get only name, full name and OS user; password, lock status, prop and
                // domains are not used on this branch.
                secadmin().createGroup(usrName, fullName, null, osUser);
            } else {
                secadmin().createUser(usrName, fullName, prop, null, osUser, osDomain, securityDomain);
                // Runs inside the same lambda, so its failures are also reported as
                // secadmin.createuser.
                setPasswordAndStatus(usrName, userPass, lockStatus, lockDate, unlockDate);
            }
            return null;
        });
    }

    public void edituser(String usrName, String fullName, String userType, String userPass, String prop, String lockStatus,
            Timestamp lockDate, Timestamp unlockDate, String osDomain, String osUser, Boolean waitStatus) {
        call("secadmin.edituser", () -> {
            if (isGroup(userType)) {
                secadmin().editGroup(usrName, fullName, null, osUser);
            } else {
                // There is no security-domain parameter here, so null is passed in that position.
                secadmin().editUser(usrName, fullName, prop, null, osUser, osDomain, null);
                setPasswordAndStatus(usrName, userPass, lockStatus, lockDate, unlockDate);
            }
            return null;
        });
    }

    private void setPasswordAndStatus(String usrName, String userPass, String lockStatus, Timestamp lockDate, Timestamp unlockDate)
            throws SecadminException {
        // The password changes only when a non-empty one is given; null or "" keeps the current
        // one.
        if (!Strings.isNullOrEmpty(userPass)) {
            secadmin().changePassword(usrName, userPass);
        }
        // The status text is trimmed and upper-cased first, so " locked " is read as "LOCKED";
        // null becomes "".
        UserLockStatus status = UserLockStatus.UserLockStatusConverter
                .convertToEntityAttribute(Strings.nullToEmpty(lockStatus).trim().toUpperCase());
        // Locking statuses go to lockUser with both dates; NONE changes nothing; any other status
        // is set through changeLockStatus.
        if (status == UserLockStatus.LOCKED || status == UserLockStatus.TO_LOCK) {
            secadmin().lockUser(usrName, lockDate, unlockDate);
        } else if (status != UserLockStatus.NONE) {
            secadmin().changeLockStatus(usrName, status);
        }
    }

    public void setmethodrights(String classId, String methId, String usrName, Boolean mkProcView) {
        call("secadmin.setmethodrights", () -> {
            // Method rights are added with null as the fourth argument; removal below uses the
            // same call with REMOVE.
            secadmin().changeMethodRights(classId, methId, usrName, null, ChangeModeEnum.ADD);
            return null;
        });
    }

    public void removemethodrights(String classId, String methId, String usrName, Boolean mkProcView) {
        call("secadmin.removemethodrights", () -> {
            secadmin().changeMethodRights(classId, methId, usrName, null, ChangeModeEnum.REMOVE);
            return null;
        });
    }

    public void setcriteriarights(String classId, String critId, String usrName) {
        call("secadmin.setcriteriarights", () -> {
            secadmin().changeCriteriaRights(classId, critId, usrName, ChangeModeEnum.ADD);
            return null;
        });
    }

    public void removecriteriarights(String classId, String critId, String usrName) {
        call("secadmin.removecriteriarights", () -> {
            secadmin().changeCriteriaRights(classId, critId, usrName, ChangeModeEnum.REMOVE);
            return null;
        });
    }

    public void settransitionrights(String classId, String transitionId, String usrName) {
        call("secadmin.settransitionrights", () -> {
            secadmin().changeTransitionRights(classId, transitionId, usrName, ChangeModeEnum.ADD);
            return null;
        });
    }

    public void removetransitionrights(String classId, String transitionId, String usrName) {
        call("secadmin.removetransitionrights", () -> {
            secadmin().changeTransitionRights(classId, transitionId, usrName, ChangeModeEnum.REMOVE);
            return null;
        });
    }

    /**
     * @param destGroupId группа, в которую включается группа
     * @param groupId включаемая группа
     */
    public void insertGroupToGroup(String destGroupId, String groupId) {
        call("secadmin.insert_group_to_group", () -> {
            // Argument order follows the parameters: the containing group first, then the included
            // group.
            secadmin().changeGroupWithGroup(destGroupId, groupId, ChangeModeEnum.ADD);
            return null;
        });
    }

    public void deleteGroupFromGroup(String destGroupId, String groupId) {
        call("secadmin.delete_group_from_group", () -> {
            secadmin().changeGroupWithGroup(destGroupId, groupId, ChangeModeEnum.REMOVE);
            return null;
        });
    }

    public void createDomain(String id, String parentId, String name, String appId) {
        call("secadmin.createdomain", () -> {
            secadmin().createDomain(id, parentId, name, appId);
            return null;
        });
    }

    public void addGroupToDomain(String group, String domain) {
        call("secadmin.addgrouptodomain", () -> {
            secadmin().addGroupToDomain(group, domain);
            return null;
        });
    }

    public String getDomainFromApplication(String appId) {
        // Returns the library's result unchanged.
        return call("secadmin.appidtodomain", () -> secadmin().appIdToDomain(appId));
    }

    public long fillUserid() {
        // Returns the library's value unchanged.
        return call("secadmin.fill_userid", () -> secadmin().fillUserid());
    }

    public void tempDeleteRights(String selfSubject, String ownerSubject) {
        call("secadmin.tempdeleterights", () -> {
            secadmin().removeCopyRights(selfSubject, ownerSubject);
            return null;
        });
    }

    /**
     * @param sign "-" запрещает объект субъекту, иначе разрешает
     * @param classGetter класс объекта, если строку прав надо добавить
     */
    public void setObjRights(String objId, String usrName, String sign, String accessGrp, String classId,
            Function<String, String> classGetter) {
        call("secadmin.setobjrights", () -> {
            // The sign becomes the boolean (true for "-") while the mode stays ADD; classGetter is
            // handed to the library as is.
            rules().changeObjectRight(usrName, classId, objId, isRemove(sign), ChangeModeEnum.ADD, classGetter);
            return null;
        });
    }

    public void setSubjClassRights(String subjId, String classId) {
        call("rules.set_subj_class_rights", () -> {
            rules().setSubjClassRights(subjId, classId, ChangeModeEnum.ADD);
            return null;
        });
    }

    public void removeSubjClassRights(String subjId, String classId) {
        // Uses the same operation name as setSubjClassRights, so failures of both are reported as
        // rules.set_subj_class_rights.
        call("rules.set_subj_class_rights", () -> {
            rules().setSubjClassRights(subjId, classId, ChangeModeEnum.REMOVE);
            return null;
        });
    }
}
