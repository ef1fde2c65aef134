/*
 * Administers security subjects (creating and editing groups, nesting groups, adding users to
 * groups) and grants class, method, criteria and transition rights, working through an injected
 * IUadmDao for subjects and rights and an IMetadataDao for settings and metadata lookups. Each
 * public operation returns silently on null or empty arguments, loads the current user once
 * through initPack, runs checkRoles against that user's properties, resolves and validates the
 * target subject, then calls the DAO and builds a log message. Role flags are computed lazily and
 * cached in instance fields for the object's lifetime. The DAOs and setCurrentuser must be set
 * before the first operation.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class Secadmin implements ISecadmin {
  /**
   * Full names longer than this many characters are cut to it by normalizeFullname.
   */
  private static final int FULLNAME_LENGTH = 100;
  private static final String UADMIN = "UADMIN";
  private static final String OWNER = "IBS";
  private static final String GOWNER = "IBS";
  private static final String INFO_SECURITY_ADMIN = "INFO_SECURITY_ADMIN";
  private static final String TECHNOLOGIST = "TECHNOLOGIST";
  /**
   * True until initPack first runs; after that the current user is never reloaded, even if
   * setCurrentuser is called again.
   */
  private boolean init = true;

  private static final String DIARY_LEVEL = "|USR|EQU|PRO|RUL|OBJ|CLS|CRI|TRA|MTH|";
  private static final String LOG_LEVEL_CLS = "CLS";
  private static final String LOG_LEVEL_CRI = "CRI";
  private static final String LOG_LEVEL_MTH = "MTH";
  private static final String LOG_LEVEL_TRA = "TRA";
  private static final String LOG_LEVEL_USR = "USR";

  /**
   * Defaults to the owner name, so before setCurrentuser the instance acts as the owner, which
   * isRootDomainUser always accepts.
   */
  private String currentuserName = OWNER;

  /**
   * This and the other Boolean role flags use null to mean "not computed yet"; once set they are
   * not reset.
   */
  private Boolean sreadonly = null;
  private Boolean bsyncusergroups = null;
  //Информационная безопасность
  private Boolean sInfoSecurityAdmin = null;
  //Технолог
  private Boolean sTechnologist = null;
  private Boolean bRootDomainUser = null;

  private IUser currentUser;
  private IUadmDao uadmDao;
  private IMetadataDao metadataDao;

  @Override
  public void setCurrentuser(String currentuser) {
    // A null name becomes the empty string; the name is trimmed and upper-cased so it matches the
    // upper-cased names that getUser looks up.
    this.currentuserName = Strings.nullToEmpty(currentuser).trim().toUpperCase();
  }

  @Override
  public void setUadmDao(IUadmDao uadmDao) {
    this.uadmDao = uadmDao;
  }

  @Override
  public void setMetadataDao(IMetadataDao metadataDao) {
    this.metadataDao = metadataDao;
  }

  @Override
  public void createGroup(String username, String fullname) throws SecadminException {
    // Empty input is ignored rather than rejected, so a caller gets no error and no group.
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(fullname)) return;
    String usernameupper = Strings.nullToEmpty(username).trim().toUpperCase();
    initPack();
    // Checks read-only, group sync and technologist restrictions, but not the
    // information-security-admin one.
    checkRoles(true, true, false, true);
    IUser group = this.uadmDao.getUser(usernameupper);
    // An existing subject of either type under this name blocks creation.
    if (group != null) {
      writeLog(String.format(Messages.Secadmin_HaveUser, usernameupper), LOG_LEVEL_USR, null, null, null, null, null);
      throw new SecadminException(String.format(Messages.Secadmin_HaveUser, usernameupper));
    }

    // The root-domain check comes after the duplicate check, so a non-root caller naming an
    // existing subject gets the "already exists" error first.
    checkRootUadmin();
    // The subject is stored upper-cased with the current user recorded as creator; the null
    // argument is passed through unchanged.
    this.uadmDao.createUser(usernameupper, normalizeFullname(fullname), SubjectType.GROUP, null, this.currentuserName);
    writeLog(String.format(Messages.Secadmin_CreateGroup, usernameupper), LOG_LEVEL_USR, null, null, null, null, null);
  }

  @Override
  public void editGroup(String shortname, String fullname) throws SecadminException {
    if (Strings.isNullOrEmpty(shortname) || Strings.isNullOrEmpty(fullname)) return;
    initPack();
    checkRoles(true, true, false, true);

    // getUser throws if the subject is missing, and checkSubjectDeleted then rejects deleted or
    // pending-deletion subjects.
    IUser group = getUser(shortname);
    checkSubjectDeleted(group);
    checkRootUadmin();
    String newFullName = normalizeFullname(fullname);
    // Only the full name changes; properties and OS user are written back as they were read.
    this.uadmDao.editUser(group.getShortName(), newFullName, group.getProperties(), group.getOsUser());

    StringBuilder logMessage = new StringBuilder();
    logMessage.append(String.format(Messages.Secadmin_ChangeGroup, group.getShortName(), group.getFullName()));
    // group still holds the values read before editUser, so this compares the old full name with
    // the new one and adds a change line only when they differ.
    if (!group.getFullName().equals(newFullName)) {
      logMessage.append(System.lineSeparator())
        .append(String.format(Messages.Secadmin_LogChangeFullname, group.getFullName(), newFullName));
    }
    writeLog(logMessage.toString(), LOG_LEVEL_USR, false, null, "PROPS", null, null);
  }

  @Override
  public void setClassRights(String classid, String username, String notInMenu) throws SecadminException {
    if (Strings.isNullOrEmpty(classid) || Strings.isNullOrEmpty(username)) return;
    initPack();
    // Rights operations check read-only, sync and information-security-admin restrictions, but not
    // the technologist one.
    checkRoles(true, true, true, false);
    // Получаем пользователя. Выброс исключения, если пользователь не найден
    IUser user = getUser(username);
    checkSubjectDeleted(user);
    // Throws unless the caller is a root-domain user, the target is not a revisor, and the target
    // is a group or another domain user.
    checkRightsAccessible(user);
    this.setClassRights(user, classid, notInMenu);
  }

  @Override
  public void setMethodRights(String classid, String methodClassid, String shortname,
      String username) throws SecadminException {
    if (Strings.isNullOrEmpty(classid) || Strings.isNullOrEmpty(methodClassid) ||
        Strings.isNullOrEmpty(shortname) || Strings.isNullOrEmpty(username)) return;
    initPack();
    checkRoles(true, true, true, false);
    // Получаем пользователя. Выброс исключения, если пользователь не найден
    IUser user = getUser(username);
    checkSubjectDeleted(user);
    checkRightsAccessible(user);
    // The method is looked up by its own class id and short name, which may differ from classid,
    // the class the right is granted on.
    IMetaObject methodObject = this.metadataDao.getMethod(methodClassid, shortname);
    if (methodObject == null) {
      throw new SecadminException(String.format(Messages.Secadmin_MethodNotFound, methodClassid, shortname));
    }
    // With checkRightsExist true the grant is skipped when the subject has no rights on the class
    // or already has this method right.
    this.setMethodRights(user, classid, methodObject, null, true, true);
  }

  @Override
  public void setCriteriaRights(String classid, String shortname, String username) throws SecadminException {
    if (Strings.isNullOrEmpty(classid) || Strings.isNullOrEmpty(shortname) || Strings.isNullOrEmpty(username)) {
      return;
    }
    initPack();
    checkRoles(true, true, true, false);
    // Получаем пользователя. Выброс исключения, если пользователь не найден
    IUser user = getUser(username);
    checkSubjectDeleted(user);
    checkRightsAccessible(user);
    // Criteria are looked up by short name alone.
    IMetaObject criteriaObject = this.metadataDao.getCriteria(shortname);
    if (criteriaObject == null) {
      throw new SecadminException(String.format(Messages.Secadmin_CriteriaNotFound, shortname));
    }
    // A null implicit flag and null print/file flags are passed, so an existing right has its
    // print flags updated to null and a new right is always logged.
    this.setРЎriteriaRights(user, classid, criteriaObject, null, true, null, null);
  }

  @Override
  public void setTransitionRights(String classid, String transClassid, String shortname, String username)
      throws SecadminException {
    if (Strings.isNullOrEmpty(classid) || Strings.isNullOrEmpty(transClassid) ||
        Strings.isNullOrEmpty(shortname) || Strings.isNullOrEmpty(username)) {
      return;
    }
    initPack();
    checkRoles(true, true, true, false);
    // Получаем пользователя. Выброс исключения, если пользователь не найден
    IUser user = getUser(username);
    checkSubjectDeleted(user);
    checkRightsAccessible(user);
    IMetaObject transitionObject = this.metadataDao.getTransition(transClassid, shortname);
    if (transitionObject == null) {
      throw new SecadminException(String.format(Messages.Secadmin_MethodNotFound, transClassid, shortname));
    }
    // checkRightsExist is true, so this requires class rights and skips a duplicate transition
    // right.
    this.setTransitionRights(user, classid, transitionObject, true);
  }

  @Override
  public void insertGroupToGroup(String destGroup, String sourceGroup) throws SecadminException {
    if (Strings.isNullOrEmpty(destGroup) || Strings.isNullOrEmpty(sourceGroup)) return;
    initPack();
    // All four role restrictions apply to nesting groups, and the caller must also be a
    // root-domain user.
    checkRoles(true, true, true, true);
    checkRootUadmin();
    IUser destGroupUser = getUser(destGroup);
    IUser sourceGroupUser = getUser(sourceGroup);
    // Both DAO calls take the same destination and source names in the same order, and
    // updateSubjEqual runs before addSubjEqual.
    this.uadmDao.updateSubjEqual(destGroupUser.getShortName(), sourceGroupUser.getShortName());
    this.uadmDao.addSubjEqual(destGroupUser.getShortName(), sourceGroupUser.getShortName());
    logAddGroupToGroup(Messages.Secadmin_AddGroupToGroup, destGroupUser, sourceGroupUser);
  }

  @Override
  public void insertUserToGroup(String username, String groupId, boolean commit) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(groupId)) return;
    initPack();
    // Only read-only and technologist restrictions are checked here.
    checkRoles(true, false, false, true);
    // Names are passed as given, without the trimming and upper-casing that getUser applies, and
    // existence is not checked here.
    this.uadmDao.insertUserToGroup(username, groupId);
  }

  @Override
  public void deleteUserFromGroup(String username, String groupId) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(groupId)) return;
    initPack();
    checkRoles(true, false, false, true);
    this.uadmDao.deleteUserFromGroup(username, groupId);
  }

  private void initPack() throws SecadminException {
    if (!this.init) return;
    // May store null; checkRoles then throws when it first needs the user's properties.
    this.currentUser = this.uadmDao.getUser(this.currentuserName);
    this.init = false;
  }

  private void checkRoles(boolean checkReadonly, boolean checkSyncUserGroups, boolean checkInfoSecurityAdmin, boolean checkTechnologist) throws SecadminException {
    String properties = null;
    // Properties are fetched only when some requested flag is not cached yet; otherwise null is
    // passed, and each is* method returns its cached value without reading it.
    if ((checkReadonly && this.sreadonly == null) || (checkSyncUserGroups && this.bsyncusergroups == null) ||
        ((checkInfoSecurityAdmin && this.sInfoSecurityAdmin == null) || (checkTechnologist && this.sTechnologist == null))) {
      if (this.currentUser == null) {
        throw new SecadminException(String.format(Messages.Secadmin_NoCurrentUser, this.currentuserName));
      }
      properties = this.currentUser.getProperties();
    }
    // Each enabled check throws when its role is present, and every one reports the read-only
    // message.
    if (checkReadonly) checkReadonly(properties);
    if (checkSyncUserGroups) checkSyncUsergroups(properties);
    if (checkInfoSecurityAdmin) checkInfoSecurityAdmin(properties);
    if (checkTechnologist) checkTechnologist(properties);
  }

  private void checkReadonly(String properties) throws SecadminException {
    if (isReadonly(properties)) throw new SecadminException(Messages.Secadmin_ReadOnly);
  }

  private boolean isReadonly(String properties) {
    if (this.sreadonly == null) {
      // Read-only when the setting is true, the user is a revisor, or the UADMIN property equals
      // READ_ONLY in any case; for example properties "|UADMIN READ_ONLY" gives value "READ_ONLY"
      // and sets the flag.
      sreadonly = isSettingTrue(this.metadataDao.getSetting("UADMIN_READ_ONLY")) ||
        isRevisor(properties) ||
        extractProperty(properties, UADMIN).equalsIgnoreCase("READ_ONLY");
    }
    return this.sreadonly;
  }

  private boolean isRevisor(String properties) {
    // Matching is case-insensitive and needs the leading bar, so "|revisor" matches but "REVISOR"
    // at the very start without a bar does not.
    return !Strings.isNullOrEmpty(properties) && properties.toUpperCase().contains("|REVISOR");
  }

  private void checkRootUadmin() throws SecadminException {
    if (!isRootDomainUser()) {
      throw new SecadminException(Messages.Secadmin_NotRootUAdmin);
    }
  }

  private boolean isRootDomainUser() throws SecadminException {
    if (this.bRootDomainUser == null) {
      // OWNER and GOWNER hold the same value; any other name counts as root only if the DAO
      // returns a null or empty domain for it.
      this.bRootDomainUser = this.currentuserName.equals(OWNER) ||
        this.currentuserName.equals(GOWNER) ||
        Strings.isNullOrEmpty(this.uadmDao.getUserDomain(this.currentuserName));
    }
    return this.bRootDomainUser;
  }

  private boolean isSettingTrue(String value) {
    // Starts-with test: "Yes", "y" and "10" are true; "No", "0" and null are false. Only the Y
    // test ignores case.
    return !Strings.isNullOrEmpty(value) && (value.toUpperCase().startsWith("Y") || value.startsWith("1"));
  }

  private String extractProperty(String properties, String name) {
    if (Strings.isNullOrEmpty(properties)) return "";
    // Splitting "|UADMIN SYNC_GROUPS|X" on the bar yields "", "UADMIN SYNC_GROUPS" and "X"; the
    // empty first item comes from the leading bar and never matches.
    List<String> propertiesList = Arrays.asList(properties.split("\\|"));
    for (String item : propertiesList) {
      // The first item named exactly name, or beginning with name and a space, decides the result;
      // a bare name has an empty value, and the name match is case-sensitive.
      if (item.equals(name)) return "";
      if (item.startsWith(name + " ")) return item.substring(name.length() + 1);
    }
    return "";
  }

  private void checkSyncUsergroups(String properties) throws SecadminException {
    if (isSyncUsergroups(properties)) throw new SecadminException(Messages.Secadmin_ReadOnly);
  }

  private boolean isSyncUsergroups(String properties) {
    if (this.bsyncusergroups == null) {
      // Computed from the properties passed on the first call only; later calls reuse the cached
      // value.
      this.bsyncusergroups = extractProperty(properties, UADMIN).equalsIgnoreCase("SYNC_GROUPS");
    }
    return this.bsyncusergroups;
  }

  private boolean isInfoSecurityAdmin(String properties) {
    if (this.sInfoSecurityAdmin == null) {
      this.sInfoSecurityAdmin = extractProperty(properties, UADMIN).equalsIgnoreCase(INFO_SECURITY_ADMIN);
    }
    return this.sInfoSecurityAdmin;
  }

  private void checkInfoSecurityAdmin(String properties) throws SecadminException {
    if (isInfoSecurityAdmin(properties)) throw new SecadminException(Messages.Secadmin_ReadOnly);
  }

  private boolean isTechnologist(String properties) {
    if (this.sTechnologist == null) {
      this.sTechnologist = extractProperty(properties, UADMIN).equalsIgnoreCase(TECHNOLOGIST);
    }
    return this.sTechnologist;
  }

  private void checkTechnologist(String properties) throws SecadminException {
    if (isTechnologist(properties)) throw new SecadminException(Messages.Secadmin_ReadOnly);
  }

  // Журнал пока не ведётся
  private void writeLog(String message, String _log_lvl, Boolean _do_out, BigDecimal _p_id, String _p_code,
    String _p_user, BigDecimal _p_audsid) {
    }

  private void setClassRights(IUser user, String classId, String notInMenu) throws SecadminException {
    // Existing class rights are updated with the new notInMenu value; otherwise they are added.
    // The log message differs between the two cases.
    if (this.uadmDao.hasClassRights(user.getShortName(), classId)) {
      this.uadmDao.updateClassRights(user.getShortName(), classId, notInMenu);
      logClassRightsChanged(Messages.Secadmin_ClassWasChanged, user, classId);
    } else {
      this.uadmDao.addClassRights(user.getShortName(), classId, notInMenu);
      logClassRightsChanged(Messages.Secadmin_ClassWasAdded, user, classId);
    }
  }

  private void setMethodRights(IUser user, String classId, IMetaObject methodObject, String methodType,
      boolean mkProcView, boolean checkRightsExist) throws SecadminException {
    // A subject without rights on the class gets no method right and no error.
    if (checkRightsExist && !this.uadmDao.hasClassRights(user.getShortName(), classId)) return;
    if (mkProcView) {
      String methType = methodType;
      // An explicit methodType takes precedence over the metadata type.
      if (Strings.isNullOrEmpty(methType)) methType = methodObject.getType();
      if ("R".equalsIgnoreCase(methType)) {
      }
    }
    if (checkRightsExist && this.uadmDao.hasMethodRights(user.getShortName(), classId, methodObject.getId())) return;
    // Reached unconditionally when checkRightsExist is false, so callers passing false must avoid
    // duplicates themselves.
    this.uadmDao.addMethodRights(user.getShortName(), classId, methodObject.getId());
    logMethodRightsChanged(Messages.Secadmin_MethodWasAdded, user, classId, methodObject);
  }

  private void setРЎriteriaRights(IUser user, String classId, IMetaObject criteriaObject,
      Boolean implicit, boolean checkRightsExist, Boolean toPrinter, Boolean toFile) throws SecadminException {
    if (checkRightsExist && !this.uadmDao.hasClassRights(user.getShortName(), classId)) return;
    // For an existing right only the print and file flags are updated, and a log entry is written
    // only when the DAO reports a change.
    if (checkRightsExist && this.uadmDao.hasCriteriaRights(user.getShortName(),
        classId, criteriaObject.getId(), implicit)) {
        if (this.uadmDao.updateCriteriaRights(
            user.getShortName(), classId, criteriaObject.getId(), implicit, toFile, toPrinter)) {
              logCriteriaRightsPrintChanged(
                Messages.Secadmin_CriteriaPrintWasChanged, user, classId, criteriaObject, toPrinter, toFile);
        }
        return;
    }
    // The DAO takes toFile before toPrinter, the reverse of this method's parameter order.
    this.uadmDao.addCriteriaRights(user.getShortName(), classId, criteriaObject.getId(),
      implicit, toFile, toPrinter);
    // Rights added with a non-null implicit flag are not logged.
    if (implicit == null) {
      logCriteriaRightsChanged(Messages.Secadmin_CriteriaWasAdded, user, classId, criteriaObject);
    }
  }

  private void setTransitionRights(IUser user, String classId, IMetaObject transitionObject, boolean checkRightsExist)
      throws SecadminException {
    if (checkRightsExist && !this.uadmDao.hasClassRights(user.getShortName(), classId)) return;
    // A duplicate transition right is silently skipped rather than reported.
    if (checkRightsExist && this.uadmDao.hasTransitionRights(user.getShortName(), classId, transitionObject.getId())) return;
    this.uadmDao.addTransitionRights(user.getShortName(), classId, transitionObject.getId());
    logTransitionRightsChanged(Messages.Secadmin_TransitionWasAdded, user, classId, transitionObject);
  }

  private void logClassRightsChanged(String message, IUser user, String classId) throws SecadminException {
    // LOG_LEVEL_CLS appears in DIARY_LEVEL, so this guard passes; the same pattern gates the other
    // log methods.
    if (!DIARY_LEVEL.contains(LOG_LEVEL_CLS)) return;
    IMetaObject classObject = this.metadataDao.getClass(classId);
    // An unknown class id suppresses the log entry but does not undo or fail the rights change
    // already made.
    if (classObject == null) return;
    // Arguments follow the message pattern's order: subject kind, subject short and full names,
    // then class short and full names.
    String msg = String.format(message, getUserTypeText(user), user.getShortName(), user.getFullName(),
      classObject.getShortname(), classObject.getFullname());
    writeLog(msg, LOG_LEVEL_CLS, false, null, null, null, null);
  }

  private void logMethodRightsChanged(String message, IUser user, String classId,
      IMetaObject methodObject) throws SecadminException {
    if (!DIARY_LEVEL.contains(LOG_LEVEL_MTH)) return;
    IMetaObject classObject = this.metadataDao.getClass(classId);
    if (classObject == null) return;
    String msg = String.format(message, getUserTypeText(user), user.getShortName(), user.getFullName(),
      classObject.getShortname(), classObject.getFullname(), methodObject.getFullname(),
      methodObject.getClassId(), methodObject.getShortname(), methodObject.getId());
    writeLog(msg, LOG_LEVEL_MTH, false, null, null, null, null);
  }

  private void logCriteriaRightsChanged(String message, IUser user, String classId,
      IMetaObject criteriaObject) throws SecadminException {
    if (!DIARY_LEVEL.contains(LOG_LEVEL_CRI)) return;
    IMetaObject classObject = this.metadataDao.getClass(classId);
    if (classObject == null) return;
    String msg = String.format(message, getUserTypeText(user), user.getShortName(), user.getFullName(),
      classObject.getShortname(), classObject.getFullname(), criteriaObject.getFullname(),
      criteriaObject.getClassId(), criteriaObject.getShortname(), criteriaObject.getId());
    writeLog(msg, LOG_LEVEL_CRI, false, null, null, null, null);
  }

  private void logCriteriaRightsPrintChanged(String message, IUser user, String classId,
      IMetaObject criteriaObject, Boolean toPrinter, Boolean toFile) throws SecadminException {
    if (!DIARY_LEVEL.contains(LOG_LEVEL_CRI)) return;
    IMetaObject classObject = this.metadataDao.getClass(classId);
    if (classObject == null) return;
    String toPrinterStr = "null";
    // Flags are rendered as "1", "0" or the text "null", so Boolean.TRUE with a null toFile gives
    // "1" and "null".
    if (toPrinter != null) toPrinterStr = toPrinter ? "1" : "0";
    String toFileStr = "null";
    if (toFile != null) toFileStr = toFile ? "1" : "0";
    String msg = String.format(message, getUserTypeText(user), user.getShortName(), user.getFullName(),
        classObject.getShortname(), classObject.getFullname(), criteriaObject.getFullname(),
        criteriaObject.getClassId(), criteriaObject.getShortname(), criteriaObject.getId(), toPrinterStr, toFileStr);
    writeLog(msg, LOG_LEVEL_CRI, false, null, null, null, null);
  }

  private void logTransitionRightsChanged(String message, IUser user, String classId,
      IMetaObject methodObject) throws SecadminException {
    if (!DIARY_LEVEL.contains(LOG_LEVEL_TRA)) return;
    IMetaObject classObject = this.metadataDao.getClass(classId);
    if (classObject == null) return;
    String msg = String.format(message, getUserTypeText(user), user.getShortName(), user.getFullName(),
      classObject.getShortname(), classObject.getFullname(), methodObject.getFullname(),
      methodObject.getClassId(), methodObject.getShortname(), methodObject.getId());
    writeLog(msg, LOG_LEVEL_TRA, false, null, null, null, null);
  }

  private void logAddGroupToGroup(String message, IUser destGroup, IUser sourceGroup) {
    if (!DIARY_LEVEL.contains(LOG_LEVEL_USR)) return;
    // The source group is formatted before the destination group, the reverse of this method's
    // parameter order.
    String msg = String.format(message, sourceGroup.getShortName(), destGroup.getShortName());
    writeLog(msg, LOG_LEVEL_USR, null, null, null, null, null);
  }

  private void checkSubjectDeleted(IUser user) throws SecadminException {
    // Both DELETED and TO_DELETED subjects are reported with the same "no such user" message as a
    // missing one.
    if (!UserLockStatus.DELETED.equals(user.getUserLockStatus()) &&
        !UserLockStatus.TO_DELETED.equals(user.getUserLockStatus())) return;
    throw new SecadminException(String.format(Messages.Secadmin_NoUser, user.getShortName()));
  }

  private String getUserTypeText(IUser user) {
    // Any type other than USER, including null, is reported as a group.
    if (SubjectType.USER.equals(user.getType())) return Messages.Secadmin_User;
    return Messages.Secadmin_UserGroup;
  }

  private void checkRightsAccessible(IUser user) throws SecadminException {
    if (areRightsAccessible(user)) return;
    throw new SecadminException(Messages.Secadmin_DoNotHaveRights);
  }

  private boolean areRightsAccessible(IUser user) throws SecadminException {
    // These two checks throw instead of returning false, so a non-root caller or a revisor target
    // fails with its own exception before any later test.
    checkRootUadmin();
    checkRevisor(user);
    // Groups are always editable once the root and revisor checks pass.
    if (SubjectType.GROUP.equals(user.getType())) return true;
    // A user target is refused when it is the caller, for example current user "ADMIN" editing
    // "admin", when it is the owner, or when it has no domain.
    return !user.getShortName().equalsIgnoreCase(this.currentuserName) &&
        !user.getShortName().equalsIgnoreCase(OWNER)&&
        !user.getShortName().equalsIgnoreCase(GOWNER) &&
        !Strings.isNullOrEmpty(this.uadmDao.getUserDomain(user.getShortName()));
  }

  private void checkRevisor(IUser user) throws SecadminException {
    if (isRevisor(user.getProperties())) throw new SecadminException(Messages.Secadmin_DoNotHaveRights);
  }

  private IUser getUser(String username) throws SecadminException {
    // " ivanov " becomes "IVANOV"; a null name becomes "", and the lookup then decides whether
    // that subject exists.
    String usernameupper = Strings.nullToEmpty(username).trim().toUpperCase();
    IUser user = this.uadmDao.getUser(usernameupper);
    if (user == null) throw new SecadminException(String.format(Messages.Secadmin_NoUser, usernameupper));
    return user;
  }

  private String normalizeFullname(String name) {
    // A 150-character name keeps its first 100 characters; null stays null.
    return Strings.nullToEmpty(name).length() > FULLNAME_LENGTH ? name.substring(0, FULLNAME_LENGTH) : name;
  }

  @Override
  public IUadmDao getUadmDao() {
    return this.uadmDao;
  }

  @Override
  public IMetadataDao getMetadataDao() {
    return this.metadataDao;
  }
}
