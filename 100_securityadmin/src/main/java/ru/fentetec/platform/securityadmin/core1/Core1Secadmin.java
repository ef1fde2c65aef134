/*
 * Carries out user, group, rights, password and profile administration by calling stored
 * procedures in the database's secadmin, stdio and executor packages. Most methods build a call
 * string and hand it to executeQuery, which wraps it in an anonymous PL/SQL block and binds each
 * argument as a string in order. Reads go to executeQuerySelect, which returns one column from
 * exactly one row. Every statement gets its own SqlCursor on the connection returned by
 * getUadmDao, and each cursor is closed in a finally block. Operations with no backing here throw
 * SecadminException wrapping UnsupportedOperationException.
 */
package ru.fentetec.platform.securityadmin.core1;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.IAuditLogger;
import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.dao.AbstractDao;
import ru.fentetec.platform.securityadmin.dao.SqlCursor;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SecurityDomainEntry;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.model.UserProperties;

/**
 * Data access comes from AbstractDao through getUadmDao and getMetadataDao, and the class keeps no
 * fields of its own.
 */
public class Core1Secadmin extends AbstractDao implements ISecadmin {

    @Override
    public void setCurrentUser(String username) {
        // no op
    }

    @Override
    public String getCurrentUser() {
        // Any SecadminException while reading the database user is caught, so callers get null
        // rather than an exception.
        try {
            SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
            // The user name is read from the database function, not from setCurrentUser, which
            // stores nothing.
            sql.prepare("SELECT secadmin.Usr() FROM dual");
            try {
                sql.open(true);
                sql.fetchExactlyOne();
                return sql.getString(1);
            }
            finally {
                sql.close();
            }
        } catch (SecadminException e) {
            return null;
        }
    }

    @Override
    public void setLogger(IAuditLogger auditlogger) {
        // no op
    }

    @Override
    public String createUser(String shortname,
                             String fullname,
                             String roleslist,
                             String description,
                             String osuser,
                             String osdomain,
                             String domain) throws SecadminException {
        // This creates a subject of type 'U'. The description is not part of this call and is
        // written by a separate procedure afterwards.
        executeQuery("secadmin.CreateUser" +
                        "(UsrName => ?, " +
                        "FullName => ?, " +
                        "UserType => 'U', " +
                        "Prop => ?, " +
                        "p_os_user => ?, " +
                        "p_os_domain => ?, " +
                        "SecurityDomain => ?)"
                , shortname
                , fullname
                , roleslist
                , osuser
                , osdomain
                , domain);
        // Debug text is read right after CreateUser and before the description update, so it is
        // taken after the create call. A null result becomes an empty string on return.
        String debugText = getDebugText();
        // A null description skips the extra call, while an empty string is still written.
        if (description != null) {
            executeQuery("secadmin.EditUserDescription" +
                            "(UsrName => ?, " +
                            "UserType => 'U', " +
                            "Description => ?)"
                    , shortname
                    , description);
        }
        return Strings.nullToEmpty(debugText);
    }

    @Override
    public String editUser(String shortname,
                           String fullname,
                           String roleslist,
                           String description,
                           String osuser,
                           String osdomain,
                           String domain) throws SecadminException {
        executeQuery("secadmin.EditUser" +
                        "(UsrName => ?, " +
                        "FullName => ?, " +
                        "Prop => ?, " +
                        "p_os_user => ?, " +
                        "p_os_domain => ?)"
                , shortname
                , fullname
                , roleslist
                , osuser
                , osdomain);
        String debugText = getDebugText();
        // The description is rewritten only when it differs from the stored one, with null and
        // empty treated alike. For example, stored null with new "" skips the call, while stored
        // "a" with new null makes it and binds null.
        if (!isOldEqualsNewDescription(shortname, description)) {
            executeQuery("secadmin.EditUserDescription" +
                            "(UsrName => ?, " +
                            "UserType => 'U', " +
                            "Description => ?)"
                    , shortname
                    , description);
        }
        return Strings.nullToEmpty(debugText);
    }

    @Override
    public void deleteUser(String shortname) throws SecadminException {
        executeQuery("secadmin.DeleteUser(?)", shortname);
    }

    @Override
    public void createGroup(String shortname,
                            String fullname,
                            String description,
                            String osuser) throws SecadminException {
        // Groups are created as type 'G' with no roles, OS domain or security domain arguments.
        executeQuery("secadmin.CreateUser(" +
                "UsrName => ?, " +
                "FullName => ?, " +
                "UserType => 'G', " +
                "p_os_user => ?)"
        , shortname
        , fullname
        , osuser);
        if (description != null) {
            executeQuery("secadmin.EditUserDescription" +
                            "(UsrName => ?, " +
                            "UserType => 'G', " +
                            "Description => ?)"
                    , shortname
                    , description);
        }
    }

    @Override
    public void editGroup(String shortname,
                          String fullname,
                          String description,
                          String osuser) throws SecadminException {
        // Unlike editUser, this call names UserType 'G' and passes no roles or OS domain.
        executeQuery("secadmin.EditUser(" +
                "UsrName => ?, " +
                "FullName => ?, " +
                " UserType => 'G', " +
                "p_os_user => ?)"
                , shortname
                , fullname
                , osuser
                );
        if (!isOldEqualsNewDescription(shortname, description)) {
            executeQuery("secadmin.EditUserDescription" +
                            "(UsrName => ?, " +
                            "UserType => 'G', " +
                            "Description => ?)"
                    , shortname
                    , description);
        }
    }

    @Override
    public void deleteGroup(String shortname) throws SecadminException {
        // Groups are removed by the same procedure that editUser's counterpart deleteUser uses for
        // users.
        executeQuery("secadmin.DeleteUser(?)", shortname);
    }

    @Override
    public void recreateOracleUser(String shortname,
                                   String fullname,
                                   String roleslist,
                                   String osuser,
                                   String osdomain,
                                   String domain) throws SecadminException {
        // This calls the create procedure with type 'R'. The text '0' = '1' is a PL/SQL BOOLEAN
        // expression that evaluates to FALSE, which lets a boolean value sit inside the call
        // string.
        executeQuery("secadmin.CreateUser" +
                        "(UsrName => ?, " +
                        "FullName => ?, " +
                        "UserType => 'R', " +
                        "Prop => ?, " +
                        "p_os_user => ?, " +
                        "p_os_domain => ?, " +
                        "SecurityDomain => ?, " +
                        "p_check_3l => '0' = '1')"
                , shortname
                , fullname
                , roleslist
                , osuser
                , osdomain
                , domain);
    }

    @Override
    public void lockUser(String shortname, Date lockDate, Date unlockDate) throws SecadminException {
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        // This is built directly on SqlCursor instead of executeQuery because the dates must be
        // bound with setDate, and executeQuery binds only strings.
        sql.prepare("begin secadmin.EditUser(UsrName=>?, FullName=>'', LockStatus=>'TO_LOCK', LockDate=>?, UnLockDate=>?); end;");
        sql.setString(1, shortname);
        // A null lock date is replaced by the current time, while a null unlock date is bound as
        // given.
        sql.setDate(2, lockDate == null ? new Date() : lockDate);
        sql.setDate(3, unlockDate);
        try {
            sql.open(false);
        }
        finally {
            sql.close();
        }
    }

    @Override
    public void unlockUser(String shortname, Date unlockDate) throws SecadminException {
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        sql.prepare("begin secadmin.EditUser(UsrName=>?, FullName=>'', LockStatus=>'TO_UNLOCK', UnLockDate=>?); end;");
        sql.setString(1, shortname);
        // A null unlock date is replaced by the current time.
        sql.setDate(2, unlockDate == null ? new Date() : unlockDate);
        try {
            sql.open(false);
        }
        finally {
            sql.close();
        }
    }

    @Override
    public void changeLockStatus(String shortname, UserLockStatus status) throws SecadminException {
        // no op
    }

    @Override
    public void changeGroupWithGroup(String group, String usergroup, ChangeModeEnum modeEnum) throws SecadminException {
        if (modeEnum == ChangeModeEnum.ADD) {
            // ADD and REMOVE pick the insert or delete procedure with the arguments in the same
            // order, and any other mode does nothing.
            executeQuery("secadmin.Insert_Group_To_Group(?, ?)"
                    , group
                    , usergroup);
        } else if (modeEnum == ChangeModeEnum.REMOVE) {
            executeQuery("secadmin.Delete_Group_From_Group(?, ?)"
                    , group
                    , usergroup);
        }
    }

    @Override
    public void changeGroupWithUser(String user, String group, ChangeModeEnum modeEnum) throws SecadminException {
        if (modeEnum == ChangeModeEnum.ADD) {
            executeQuery("secadmin.Insert_User_To_Group(?, ?)"
                    , user
                    , group);
        } else if (modeEnum == ChangeModeEnum.REMOVE) {
            executeQuery("secadmin.Delete_User_From_Group(?, ?)"
                    , user
                    , group);
        }
    }

    @Override
    public void changeClassRights(String subject, String classId, String metaUserGroupRightsNotMenu, ChangeModeEnum modeEnum) throws SecadminException {
        if (modeEnum == ChangeModeEnum.ADD) {
            // ADD passes the rights string, while REMOVE identifies the rights by subject and
            // class alone.
            executeQuery("secadmin.SetClassRights(?, ?, ?)"
                    , subject
                    , classId
                    , metaUserGroupRightsNotMenu);
        } else if (modeEnum == ChangeModeEnum.REMOVE) {
            executeQuery("secadmin.RemoveClassRights(?, ?)"
                    , subject
                    , classId);
        }
    }

    @Override
    public void changeMethodRights(String metatableid, String functionname, String groupId, String classidOfFunction, ChangeModeEnum modeEnum) throws SecadminException {
        // The method is looked up under classidOfFunction when that is non-empty, otherwise under
        // metatableid. If no method is found, the call returns without touching rights in either
        // mode.
        IMetaObject method = getMetadataDao().getMethod(Strings.isNullOrEmpty(classidOfFunction) ? metatableid : classidOfFunction, functionname);
        if (method == null) {
            return;
        }
        if (modeEnum == ChangeModeEnum.ADD) {
            // Before granting, changeClassRights is called with an empty rights string whenever
            // hasClassRights reports false, so SetMethodRights runs only after that check.
            if (!getUadmDao().hasClassRights(groupId, metatableid)) {
                changeClassRights(metatableid, groupId, "", ChangeModeEnum.ADD);
            }
            // The procedure receives the method's id from metadata, not the functionname argument.
            executeQuery("secadmin.SetMethodRights(?, ?, ?)"
                    , metatableid
                    , method.getId()
                    , groupId);
        } else if (modeEnum == ChangeModeEnum.REMOVE) {
            executeQuery("secadmin.RemoveMethodRights(?, ?, ?)", metatableid, method.getId(), groupId);
        }
    }

    @Override
    public void changeCriteriaRights(String metatableid, String criterianame, String groupId, ChangeModeEnum modeEnum) throws SecadminException {
        // Unlike methods and transitions, criteria are looked up by name alone, without the class
        // id.
        IMetaObject criteria = getMetadataDao().getCriteria(criterianame);
        if (criteria == null) {
            return;
        }
        if (modeEnum == ChangeModeEnum.ADD) {
            if (!getUadmDao().hasClassRights(groupId, metatableid)) {
                changeClassRights(metatableid, groupId, "", ChangeModeEnum.ADD);
            }
            executeQuery("secadmin.SetCriteriaRights(?, ?, ?)"
                    , metatableid
                    , criteria.getId()
                    , groupId);
        } else if (modeEnum == ChangeModeEnum.REMOVE) {
            executeQuery("secadmin.RemoveCriteriaRights(?, ?, ?)", metatableid, criteria.getId(), groupId);
        }
    }

    @Override
    public void changeTransitionRights(String metatableid, String transitionname, String groupId, ChangeModeEnum modeEnum) throws SecadminException {
        // The transition lookup uses both class id and name, and a missing transition makes both
        // modes return early.
        IMetaObject trans = getMetadataDao().getTransition(metatableid, transitionname);
        if (trans == null) {
            return;
        }
        if (modeEnum == ChangeModeEnum.ADD) {
            if (!getUadmDao().hasClassRights(groupId, metatableid)) {
                changeClassRights(metatableid, groupId, "", ChangeModeEnum.ADD);
            }
            executeQuery("secadmin.SetTransitionRights(?, ?, ?)"
                    , metatableid
                    , trans.getId()
                    , groupId);
        } else if (modeEnum == ChangeModeEnum.REMOVE) {
            executeQuery("secadmin.RemoveTransitionRights(?, ?, ?)", metatableid, trans.getId(), groupId);
        }
    }

    @Override
    public void changeObjectRightsEx(String subjectId, String instanceId, String instanceClassId, String dictTable, ChangeModeEnum modeEnum) throws SecadminException {
        if (modeEnum == ChangeModeEnum.ADD) {
            // Both modes call the same procedure and differ only in the trailing literal: '+' for
            // ADD and '-' for REMOVE.
            executeQuery("secadmin.SetObjRightsEx(?, ?, ?, ?, '+')"
                    , subjectId
                    , instanceId
                    , instanceClassId
                    , dictTable);
        } else if (modeEnum == ChangeModeEnum.REMOVE) {
            executeQuery("secadmin.SetObjRightsEx(?, ?, ?, ?, '-')"
                    , subjectId
                    , instanceId
                    , instanceClassId
                    , dictTable);
        }
    }

    @Override
    public void checkRoles(boolean deleteOnly, boolean createOnly, boolean createPartition, boolean isSharedSchema) throws SecadminException {
        // This check and the other unsupported operations below fail with SecadminException
        // wrapping UnsupportedOperationException rather than doing nothing.
        throw new SecadminException(new UnsupportedOperationException("checkRoles"));
    }

    @Override
    public void checkReadonly() throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("checkReadonly"));
    }

    @Override
    public void checkUserDeleted(IUser user) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("checkUserDeleted"));
    }

    @Override
    public int getCheckMethodMaxPos(String classId, String checkName) throws SecadminException {
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        // Both arguments are bound as strings, and the result is read as an integer from exactly
        // one row.
        sql.prepare("SELECT secadmin.GetCheckMethodMaxPos(?, ?) FROM dual");
        sql.setString(1, classId);
        sql.setString(2, checkName);
        try {
            sql.open(true);
            sql.fetchExactlyOne();
            return sql.getInteger(1);
        }
        finally {
            sql.close();
        }
    }

    @Override
    public boolean isCheckMethodValid(String checkName) throws SecadminException {
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        sql.prepare("SELECT secadmin.IsCheckMethodValid(?) FROM dual");
        sql.setString(1, checkName);
        try {
            sql.open(true);
            sql.fetchExactlyOne();
            // Any positive result counts as valid, and zero or a negative value gives false.
            return sql.getInteger(1) > 0;
        }
        finally {
            sql.close();
        }
    }

    @Override
    public void setCheckMethod(IUser user, IMetaObject method, IMetaObject checkMethod, Integer rulePos) throws SecadminException {
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        sql.prepare("begin secadmin.SetCheckMethod(?, ?, ?, ?); end;");
        // user, method and checkMethod are dereferenced here, so none may be null. rulePos is
        // bound as an integer rather than a string.
        sql.setString(1, user.getShortName());
        sql.setString(2, method.getId());
        sql.setString(3, checkMethod.getId());
        sql.setInteger(4, rulePos);
        try {
            sql.open(false);
        }
        finally {
            sql.close();
        }
    }

    @Override
    public void checkUserAccessible(String secadminOwnerName, UserProperties properties) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("checkUserAccessible"));
    }

    @Override
    public void checkUserAccessible(String subjectId, SecurityDomainEntry securityDomainName, UserProperties properties) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("checkUserAccessible"));
    }

    @Override
    public void checkEqualAccessible(String users, String groups) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("checkEqualAccessible"));
    }

    @Override
    public IUser getUser(String shortname) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("getUser"));
    }

    @Override
    public long fillUserid() throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("fillUserid"));
    }

    @Override
    public void addCopyRights(String usrExecuter, String usrSource, Collection<String> includeSubjects, Collection<String> excludeSubjects) throws SecadminException {
        String strSubjects;
        // This picks the subject list for the procedure. A single included subject equal to the
        // source gives "NONE". Otherwise an empty exclude list gives null. Otherwise the included
        // subjects are comma-joined, so ["A", "B"] becomes "A,B".
        if (includeSubjects.size() == 1 && usrSource.equals(includeSubjects.iterator().next())) {
            strSubjects = "NONE";
        }
        else if (excludeSubjects.isEmpty()) {
            strSubjects = null;
        }
        else {
            strSubjects = String.join(",", includeSubjects);
        }
        // The procedure receives the source before the executer, the reverse of this method's
        // parameter order.
        executeQuery("secadmin.TempCopyRights(?, ?, ?)"
                , usrSource
                , usrExecuter
                , strSubjects);
    }

    @Override
    public void copyRights(String subjectIdSrc,
                           String subjectIdDst,
                           String classFilter,
                           Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> metaObjectRightsFilterFunction,
                           BiFunction<String, String, String> copyObjRightsFunction) throws SecadminException {
        // Функции фильтрации и копирования прав здесь не применяются.
        executeQuery("secadmin.CopyRightsX(?, ?, ?)"
                , subjectIdSrc
                , subjectIdDst
                , classFilter);
   }

    @Override
    public void copyGroups(String subjectIdSrc, String subjectIdDst) throws SecadminException {
        executeQuery("secadmin.Copy_Groups(?, ?)"
                , subjectIdSrc
                , subjectIdDst);
    }

    @Override
    public void removeCopyRights(String usrExecuter, String sourceSubjectId) throws SecadminException {
        // Here the executer comes first, whereas TempCopyRights takes the source first.
        executeQuery("secadmin.TempDeleteRights(?, ?)"
                , usrExecuter
                , sourceSubjectId);
    }

    @Override
    public void changePassword(String shortname, String newpassword) throws SecadminException {
        // The password change goes through the same edit procedure as other user edits, with
        // FullName passed as an empty literal.
        executeQuery("secadmin.EditUser(UsrName => ?, FullName => '', UserPass => ?)", shortname, newpassword);
    }

    @Override
    public void resetPassword(String shortname) throws SecadminException {
        // The password comes from the BATTLE_PASS audit setting. If reading it fails,
        // getBattlePassword returns null and that null is bound as the new password.
        String battlePassword = getBattlePassword();
        changePassword(shortname, battlePassword);
    }

    @Override
    public void expirePassword(String shortname) throws SecadminException {
        // Expiry is requested through the lock-status argument of the edit procedure rather than a
        // separate procedure.
        executeQuery("secadmin.EditUser(UsrName => ?, FullName => '', LockStatus => 'TO_EXPIRE')", shortname);
    }

    @Override
    public void removeProfile(String profile) throws SecadminException {
        // All resource names are read and the cursor is closed before any deletion starts. A
        // profile with no resources makes no calls.
        List<String> resources = getAllProfileProperty(profile);
        for (String resource : resources) {
            deleteProfileProperty(profile, resource);
        }
    }

    @Override
    public void createProfileProperty(String profile, String resource, String value, String description) throws SecadminException {
        executeQuery("stdio.set_resource(?, ?, ?, ?)"
                , profile
                , resource
                , value
                , description);
    }

    @Override
    public void editProfileProperty(String profile, String resource, String value, String description) throws SecadminException {
        // Editing uses the same procedure and arguments as creation.
        executeQuery("stdio.set_resource(?, ?, ?, ?)"
                , profile
                , resource
                , value
                , description);
    }

    @Override
    public void deleteProfileProperty(String profile, String resource) throws SecadminException {
        // A property is deleted by setting it with an empty value and description through named
        // parameters.
        executeQuery("stdio.set_resource(p_profile => ?, p_name  => ?, p_value => '', p_description => '')"
                , profile
                , resource);
    }

    @Override
    public void becomeUser(String newUser) throws SecadminException {
        executeQuery("secadmin.BecomeUser(?)", newUser);
    }

    @Override
    public void recreateReportSynonyms(String userName, boolean revokeUnused, boolean absolutelyAvailable) throws SecadminException {
        // Java booleans are bound as "1" or "0" and turned into PL/SQL BOOLEANs by comparing them
        // with '1'. For example, revokeUnused true gives '1' = '1', which is TRUE, and false gives
        // '0' = '1', which is FALSE.
        executeQuery("secadmin.CreateSynonymsForSubject(" +
                        "pUserName => ?, " +
                        "pClear => ? = '1', " +
                        "p_rpt_abs => ? = '1')"
                , userName
                , revokeUnused ? "1" : "0"
                , absolutelyAvailable ? "1" : "0");
    }

    @Override
    public void setReportRightsForSubject(String subjectId, boolean revokeUnusedRights, boolean absolutelyAvailable,
            boolean inclusiveGroups) throws SecadminException {
        // This applies the same string-to-BOOLEAN conversion as recreateReportSynonyms, here to
        // three flags.
        executeQuery("secadmin.SetReportRightsForSubject(" +
                        "pUserName => ?, " +
                        "pClear => ? = '1', " +
                        "p_rpt_abs => ? = '1', " +
                        "p_cascade => ? = '1')"
                , subjectId
                , revokeUnusedRights ? "1" : "0"
                , absolutelyAvailable ? "1" : "0"
                , inclusiveGroups ? "1" : "0");
    }

    @Override
    public String getDebugText(String typerq) throws SecadminException {
        // Unlike the private no-argument variant, this passes a request type to the debug-text
        // function.
        return executeQuerySelect("SELECT executor.get_debug_text(?) FROM dual", typerq);
    }

    @Override
    public void createDomain(String shortname, String fullname, String description, String osuser) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("createDomain"));
    }

    @Override
    public String appIdToDomain(String appId) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("appIdToDomain"));
    }

    @Override
    public void addGroupToDomain(String domain, String group) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("addGroupToDomain"));
    }

    @Override
    public void changeUserDomain(String userName, String domainName, Date lockDate, boolean toLock, String[] groups) throws SecadminException {
        // groups must be non-null. An empty array gives an empty string, and ["A", "B"] gives
        // "A,B".
        String groupListString = String.join(",", groups);
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        sql.prepare("begin secadmin.ChangeUserDomain(?, ?, ?, ?, ?); end;");
        sql.setString(1, userName);
        sql.setString(2, domainName);
        sql.setDate(3, lockDate);
        // Here the lock flag reaches the procedure as "1" or "0" text, without conversion to
        // BOOLEAN.
        sql.setString(4, toLock ? "1" : "0");
        sql.setString(5, groupListString);
        try {
            sql.open(false);
        }
        finally {
            sql.close();
        }
    }

    /**
     * This wraps a procedure call in begin ... end; and binds the parameters as strings in order,
     * so the number of ? markers in setupString must match the argument count. It opens the cursor
     * with false, the flag used throughout this class for statements that return no rows.
     */
    private void executeQuery(String setupString, String... parameters) throws SecadminException {
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        sql.prepare("begin " + setupString + "; end;");
        for (int i = 0; i < parameters.length; i++) {
            // Parameter indexes start at 1, hence i + 1.
            sql.setString(i + 1, parameters[i]);
        }
        try {
            sql.open(false);
        }
        finally {
            // Closing in finally releases the cursor even when the call throws.
            sql.close();
        }
    }

    /**
     * This runs the statement exactly as given, without a PL/SQL wrapper, and returns the first
     * column of its single row as a string.
     */
    private String executeQuerySelect(String setupString, String... parameters) throws SecadminException {
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        sql.prepare(setupString);
        for (int i = 0; i < parameters.length; i++) {
            sql.setString(i + 1, parameters[i]);
        }
        try {
            sql.open(true);
            sql.fetchExactlyOne();
            return sql.getString(1);
        } finally {
            sql.close();
        }
    }

    private String getDebugText() throws SecadminException {
        // createUser and editUser call this right after their main procedure and before the
        // description update.
        return executeQuerySelect("SELECT executor.get_debug_text() FROM dual");
    }

    private String getOldDescription(String usrname) throws SecadminException {
        return executeQuerySelect("select description from users where username = ?", usrname);
    }

    private boolean isOldEqualsNewDescription(String username, String newDescription) throws SecadminException {
        // The name is trimmed and upper-cased before the lookup, so " ivan " is matched as "IVAN".
        // A null name becomes an empty string, and a null stored description also becomes empty,
        // so it compares equal to a null or empty new description.
        String oldDescription = Strings.nullToEmpty(getOldDescription(Strings.nullToEmpty(username).trim().toUpperCase()));
        String newDescriptionNew = Strings.nullToEmpty(newDescription);
        return oldDescription.equals(newDescriptionNew);
    }

    private String getBattlePassword() {
        try {
            SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
            // Any SecadminException here yields null instead of propagating.
            sql.prepare("SELECT secadmin.aud_setting('BATTLE_PASS') FROM dual");
            try {
                sql.open(true);
                sql.fetchExactlyOne();
                return sql.getString(1);
            }
            finally {
                sql.close();
            }
        } catch (SecadminException e) {
            return null;
        }
    }

    private List<String> getAllProfileProperty(String profile) throws SecadminException {
        List<String> list = new ArrayList<>();
        SqlCursor sql = new SqlCursor(getUadmDao().getConnection());
        // Resource names come back in ascending order and are all collected before the cursor
        // closes.
        sql.prepare("select resource_name from profiles where profile = ? ORDER BY resource_name");
        sql.setString(1, profile);
        try {
            sql.open(true);
            while(sql.fetch()) {
                list.add(sql.getString(1));
            }
        } finally {
            sql.close();
        }
        return list;
    }
}
