/*
 * Declares the database-access contract for security administration: reading and editing users and
 * groups, granting and revoking class, method, criteria, transition and object rights, linking
 * subjects to one another, and managing profiles, security domains and event logs. A JDBC
 * Connection reaches an implementation only through setConnection, and no other method takes one
 * as a parameter. Every member except the two connection accessors declares SecadminException as
 * its checked failure. The nested factory type lets one object both test a Connection and supply
 * an instance of this contract.
 */
package ru.fentetec.platform.securityadmin.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import ru.fentetec.platform.core.model.MetaClassRights;
import ru.fentetec.platform.core.model.MetaCriteriaRights;
import ru.fentetec.platform.core.model.MetaMethodRights;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRightEx;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaSubGroup;
import ru.fentetec.platform.core.model.MetaTransitionRights;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.MetaCheckMethodRights;
import ru.fentetec.platform.securityadmin.model.SecurityDomainEntry;
import ru.fentetec.platform.securityadmin.model.SubjEqualEntry;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.utils.clausebuilder.Glue;

/**
 * Интерфейс доступа к БД для UAdmin
 */
public interface IUadmDao
{
    /**
     * The single point where a caller hands over a JDBC Connection, because none of the remaining
     * methods receives one as an argument.
     */
    void setConnection(Connection connection);

    /**
     * Together with setConnection, this is one of only two members that declare no
     * SecadminException.
     */
    Connection getConnection();

    /**
     * Users and groups share the IUser model type, so this and getGroup differ only in the key
     * they look up by: a login here, a group name there.
     */
    IUser getUser(String login)throws SecadminException;

    IUser getGroup(String group)throws SecadminException;

    /**
     * No paging or filtering here; the overload below adds offset, limit, column selection and
     * text filters.
     */
    Collection<IUser> getUsers()throws SecadminException;

    /**
     * Offset and limit are boxed Integers, columns is a set of names, and login, name and domain
     * are separate String filters passed together with a Glue value from the clause builder
     * package.
     */
    Collection<IUser> getUsers(Integer offset, Integer limit, Set<String> columns, String login, String name, String domain, Glue glue)throws SecadminException;

    /**
     * A separate user listing that returns the same IUser type as getUsers.
     */
    Collection<IUser> getUsers4License()throws SecadminException;

    Collection<IUser> getGroups()throws SecadminException;

    /**
     * Takes the same paging, column and filter parameters as the matching getUsers overload, but
     * for groups.
     */
    Collection<IUser> getGroups(Integer offset, Integer limit, Set<String> columns, String login, String name, String domain, Glue glue)throws SecadminException;

    /**
     * The SubjectType argument lets one method create either kind of subject, and this is the only
     * member that takes a password; currentLogin is passed as it is in editUser,
     * isCanCreateUserGroupInDomain and the domain operations.
     */
    void createUser(String login, String name, SubjectType subjectType, String description, String domain, String password, String profile, String currentLogin) throws SecadminException;

    /**
     * Unlike createUser, this takes no subject type or password, so neither can be changed through
     * it.
     */
    void editUser(String login, String name, String description, String profile, String domain, String currentLogin) throws SecadminException;

    void changeUserLockStatus(String login, UserLockStatus lockStatus) throws SecadminException;

    /**
     * Extends the two-argument form with a reason text and a start and end Date.
     */
    void changeUserLockStatus(String login, UserLockStatus lockStatus, String reason, Date startDate, Date endDate)throws SecadminException;

    String getUserDomain(String login)throws SecadminException;

    /**
     * Class rights follow a has, add, update and delete pattern keyed by subject and classId;
     * update reports its outcome as a boolean while add returns nothing.
     */
    boolean hasClassRights(String subject, String classId)throws SecadminException;

    void addClassRights(String subject, String classId, String accessType)throws SecadminException;

    boolean updateClassRights(String subject, String classId, String accessType)throws SecadminException;

    boolean hasMethodRights(String subject, String classId, String methodId)throws SecadminException;

    void addMethodRights(String subject, String classId, String methodId)throws SecadminException;

    /**
     * Check-method rights carry an integer position per subject and class, read here as
     * MetaCheckMethodRights entries.
     */
    Collection<MetaCheckMethodRights> getCheckMethodRights(String subject, String classId)throws SecadminException;

    int getCheckMethodMaxPos(String subject, String classId)throws SecadminException;

    int getPositionCheckMethodRights(String subject, String classId, String methodId)throws SecadminException;

    void addCheckMethodRights(String subject, String classId, String methodId, int position)throws SecadminException;

    /**
     * Both the old and the new position are supplied, so the caller must know the current
     * position, for example from getPositionCheckMethodRights.
     */
    void updateCheckMethodRights(String subject, String classId, String methodId, int oldPosition, int newPosition)throws SecadminException;

    /**
     * The check takes one Boolean flag, while add and update below take three, so a lookup matches
     * on a single flag only.
     */
    boolean hasCriteriaRights(String subject, String classId, String criterionId, Boolean flag)throws SecadminException;

    void addCriteriaRights(String subject, String classId, String criterionId, Boolean firstFlag, Boolean secondFlag, Boolean thirdFlag)throws SecadminException;

    boolean updateCriteriaRights(String subject, String classId, String criterionId, Boolean firstFlag, Boolean secondFlag, Boolean thirdFlag)throws SecadminException;

    boolean hasTransitionRights(String subject, String classId, String transitionId)throws SecadminException;

    void addTransitionRights(String subject, String classId, String transitionId)throws SecadminException;

    /**
     * Subject-equivalence links relate a subject to an equal subject; setOwnerEqual adds an owner
     * to such a pair.
     */
    void addSubjEqual(String subject, String equalSubject)throws SecadminException;

    void setOwnerEqual(String subject, String equalSubject, String owner)throws SecadminException;

    void updateSubjEqual(String subject, String equalSubject)throws SecadminException;

    void deleteGroup(String group)throws SecadminException;

    void deleteUser(String login)throws SecadminException;

    void writeLog(String login, String event, String text, BigDecimal id)throws SecadminException;

    /**
     * Same parameters as writeLog, including a BigDecimal identifier, under a separate method for
     * user registration events.
     */
    void writeLogUserRegister(String login, String event, String text, BigDecimal id)throws SecadminException;

    boolean isCanCreateUserGroupInDomain(String currentLogin, String login, String domain)throws SecadminException;

    boolean isAppUserExists(String login, String name, String domain)throws SecadminException;

    boolean isUserExists(String login, String name, String domain)throws SecadminException;

    /**
     * Takes only a subject, with no class or member identifier, unlike the per-kind delete methods
     * below.
     */
    void revokeAllRights(String subject)throws SecadminException;

    void deleteTransitionRights(String subject, String classId, String transitionId)throws SecadminException;

    void deleteCriteriaRights(String subject, String classId, String criterionId)throws SecadminException;

    void deleteMethodRights(String subject, String classId, String methodId)throws SecadminException;

    void deleteClassRights(String subject, String classId)throws SecadminException;

    /**
     * Extended object rights are keyed by subject, class and object identifier, with an access
     * type given on add.
     */
    boolean hasObjectRightsEx(String subject, String classId, String objectId)throws SecadminException;

    void addObjectRightsEx(String subject, String classId, String objectId, String accessType)throws SecadminException;

    void deleteObjectRightsEx(String subject, String classId, String objectId)throws SecadminException;

    /**
     * A rule is identified by all six arguments together, and hasRule, addRule and deleteRule take
     * the identical set, so the same values must be passed to find, add or remove one rule.
     */
    boolean hasRule(String subject, String classId, String attribute, String value, Integer level, String rule)throws SecadminException;

    void addRule(String subject, String classId, String attribute, String value, Integer level, String rule)throws SecadminException;

    void deleteRule(String subject, String classId, String attribute, String value, Integer level, String rule)throws SecadminException;

    /**
     * The list arrives as one String, together with an allow flag and a String-to-String converter
     * function supplied by the caller.
     */
    void setObjectRightList(String subject, String classId, String list, boolean allow, Function<String, String> converter)throws SecadminException;

    void deleteObjectRightList(String subject, String classId)throws SecadminException;

    void addObjectRights(String subject, String classId)throws SecadminException;

    void deleteObjectRights(String subject, String classId)throws SecadminException;

    /**
     * Overload that narrows the two-argument delete to a single object identifier.
     */
    void deleteObjectRights(String subject, String classId, String objectId)throws SecadminException;

    void deleteObjectRightsByList(String subject, String classId)throws SecadminException;

    void addObjectRightsByList(String subject, String classId)throws SecadminException;

    Collection<MetaObjectRule> getObjectRules(String subject, String classId)throws SecadminException;

    void changeObjectRightsByRules(String subject)throws SecadminException;

    /**
     * Returns an int level for a subject and class, matching the Integer level argument that rules
     * carry.
     */
    int getStartLevelObjectRules(String subject, String classId)throws SecadminException;

    void purgeRules(String subject, String classId)throws SecadminException;

    Collection<String> getRulesAndExceptionsClasesBySubject(String subject)throws SecadminException;

    /**
     * Class-wide overload without a transition identifier; hasMethodRights and hasCriteriaRights
     * below have the same shape next to their per-member forms.
     */
    boolean hasTransitionRights(String subject, String classId)throws SecadminException;

    boolean hasMethodRights(String subject, String classId)throws SecadminException;

    boolean hasCriteriaRights(String subject, String classId, Boolean flag)throws SecadminException;

    /**
     * Returns identifiers as plain Strings rather than model objects, like the criteria and
     * transition variants that follow.
     */
    Collection<String> getMethodsWithRightsByClass(String subject, String classId)throws SecadminException;

    Collection<String> getCriteriaWithRightsByClass(String subject, String classId)throws SecadminException;

    Collection<String> getTransitionsWithRightsByClass(String subject, String classId)throws SecadminException;

    void deleteCheckMethodRights(String subject, String classId)throws SecadminException;

    void deleteObjectRightsList(String subject, String classId)throws SecadminException;

    void deleteObjectRightsEx(String subject, String classId)throws SecadminException;

    /**
     * Class rights are read per subject only; the criteria, method, transition, object-right and
     * rule readers below each have a ForCopyingRights twin that also takes a target subject.
     */
    Collection<MetaClassRights> getClassRights(String subject)throws SecadminException;

    Collection<MetaCriteriaRights> getCriteriaRights(String subject)throws SecadminException;

    Collection<MetaCriteriaRights> getCriteriaRightsForCopyingRights(String subject, String targetSubject)throws SecadminException;

    Collection<MetaMethodRights> getMethodRights(String subject)throws SecadminException;

    Collection<MetaMethodRights> getMethodRightsForCopyingRights(String subject, String targetSubject)throws SecadminException;

    Collection<MetaTransitionRights> getTransitionRights(String subject)throws SecadminException;

    Collection<MetaTransitionRights> getTransitionRightsForCopyingRights(String subject, String targetSubject)throws SecadminException;

    Collection<MetaSubGroup> getGroupsIncludingGroup(String group)throws SecadminException;

    Collection<MetaObjectRightEx> getMetaObjectRightEx(String subject)throws SecadminException;

    Collection<MetaObjectRightEx> getMetaObjectRightExForCopyingRights(String subject, String targetSubject)throws SecadminException;

    Collection<MetaObjectRule> getMetaObjectRules(String subject)throws SecadminException;

    Collection<MetaObjectRule> getMetaObjectRulesForCopyingRights(String subject, String targetSubject)throws SecadminException;

    Collection<MetaObjectRight> getMetaObjectRightsList(String subject)throws SecadminException;

    Collection<MetaObjectRight> getMetaObjectRightsListForCopyingRights(String subject, String targetSubject)throws SecadminException;

    Collection<MetaObjectRight> getMetaObjectRight(String subject, String classId)throws SecadminException;

    /**
     * Returns a Set, so each class identifier appears at most once in the result.
     */
    Set<String> getAllUniqueObjectRightsClassIds(String subject)throws SecadminException;

    /**
     * Takes the allow flag as a match argument, while getAllowMetaObjectRight returns that flag
     * for the same subject and class.
     */
    boolean hasMetaObjectRight(String subject, String classId, boolean allow)throws SecadminException;

    boolean getAllowMetaObjectRight(String subject, String classId)throws SecadminException;

    /**
     * Membership changes name both the child subject and the parent subject together with
     * currentLogin; insertSubjectToSubject takes the same three arguments.
     */
    void deleteSubjectFromSubject(String subject, String parentSubject, String currentLogin)throws SecadminException;

    void insertSubjectToSubject(String subject, String parentSubject, String currentLogin)throws SecadminException;

    void fillUserid()throws SecadminException;

    /**
     * Returns a primitive long, unlike the String identifiers used everywhere else in this
     * contract.
     */
    long getNextUserid()throws SecadminException;

    /**
     * The owner argument narrows the result; the overload below takes only the login.
     */
    Collection<String> getTopLevelTemporaryUserRights(String login, String owner)throws SecadminException;

    Collection<String> getTopLevelTemporaryUserRights(String login)throws SecadminException;

    Collection<String> getGroupsTransferredRightsUserDirectly(String login, String group)throws SecadminException;

    Collection<String> getGroupsTransferredRightsGroupDirectly(String group, String subject)throws SecadminException;

    boolean hasIndirectly(String subject, String equalSubject)throws SecadminException;

    void deleteSubjEqual(String subject, String equalSubject)throws SecadminException;

    /**
     * Unlike the other equivalence mutators, this returns an int.
     */
    int updateOwnerSubjEqual(String subject, String equalSubject, String owner)throws SecadminException;

    /**
     * Works from one subject and swaps an old owner for a new one, without naming an equal
     * subject.
     */
    void replaceOwnerSubjEqual(String subject, String oldOwner, String newOwner)throws SecadminException;

    /**
     * Returns a Set of SubjEqualEntry, so the entries in the result are distinct.
     */
    Set<SubjEqualEntry> getHierarchySubjEqual(String subject, String equalSubject)throws SecadminException;

    List<String> getDirectEqual(String ownerSubj, String childSubj, String currentLogin)throws SecadminException;

    Collection<IUser> geTemporaryUserRights(String login)throws SecadminException;

    List<String> getOwnSubjEqual(String subject)throws SecadminException;

    List<String> getEqualSubjEqual(String subject)throws SecadminException;

    /**
     * Takes a source subject, a target subject, a boolean flag, currentLogin and a domain, the
     * widest argument list among the equivalence readers.
     */
    List<String> getEqualSubjEqualForCopyingGroups(String subject, String targetSubject, boolean flag, String currentLogin, String domain)throws SecadminException;

    List<String> getSubjEqual(String subject)throws SecadminException;

    /**
     * Returns a String and receives a caller-built list of equal subjects along with the owner,
     * child and domain group subject.
     */
    String checkDirectEqual(String ownerSubj, String childSubj, String currentLogin, String domainGroupSubject, List<String> equalSubjects) throws SecadminException;

    void setObjRights(String subject, String classId, String objectId, String accessType, String currentLogin)throws SecadminException;

    /**
     * Profile operations key a profile by name and its properties by profile and property name;
     * create and edit take the same value and description pair.
     */
    boolean isExistsProfile(String profile)throws SecadminException;

    void removeProfile(String profile)throws SecadminException;

    boolean isExistsProfileProperty(String profile, String property)throws SecadminException;

    void createProfileProperty(String profile, String property, String value, String description)throws SecadminException;

    void editProfileProperty(String profile, String property, String value, String description)throws SecadminException;

    void deleteProfileProperty(String profile, String property)throws SecadminException;

    Collection<IUser> getAllNonOracleUsers()throws SecadminException;

    /**
     * Takes a collection of IMetaObject and returns a collection of the same type; the overload
     * below adds a class identifier.
     */
    Collection<IMetaObject> getObjectsWithAccessControl(String subject, Collection<IMetaObject> objects)throws SecadminException;

    Collection<IMetaObject> getObjectsWithAccessControl(String subject, String classId, Collection<IMetaObject> objects)throws SecadminException;

    /**
     * Returns an int instead of void, unlike the other copy-related operations here.
     */
    int copyUserMenu(String sourceLogin, String targetLogin)throws SecadminException;

    boolean isDomainsAreEqual(String firstDomain, String secondDomain)throws SecadminException;

    /**
     * Three overloads return a SecurityDomainEntry: one takes an isUser flag, one takes an
     * explicit domain, and this one and the next both take currentLogin.
     */
    SecurityDomainEntry getSecurityDomainEntry(String subject, boolean isUser, String currentLogin)throws SecadminException;

    SecurityDomainEntry getSecurityDomainEntry(String subject, String currentLogin)throws SecadminException;

    SecurityDomainEntry getSecurityDomainEntry(String subject, String domain, String currentLogin)throws SecadminException;

    /**
     * setUserSecurityDomain takes a login while setSecurityDomain takes a generic subject.
     */
    void setUserSecurityDomain(String login, String domain)throws SecadminException;

    void setSecurityDomain(String subject, String domain)throws SecadminException;

    void deleteSecurityDomain(String domain, String currentLogin)throws SecadminException;

    void clearDomainUadminPriviligies(String domain)throws SecadminException;

    /**
     * A new domain names its parent domain, and getParentDomain and getSecurityDomainsByParent
     * read that link back.
     */
    void createSecurityDomain(String domain, String name, String parentDomain, String currentLogin)throws SecadminException;

    void addSecDomainEquals(String domain, String equalDomain)throws SecadminException;

    String getParentDomain(String domain)throws SecadminException;

    String getDomainFromAppId(String appId)throws SecadminException;

    String getRevisorGroupDomain(String group)throws SecadminException;

    /**
     * Returns a Map from String to String for the domains under the given parent.
     */
    Map<String, String> getSecurityDomainsByParent(String  parentDomain)throws SecadminException;

    /**
     * Takes one group, while the method below returns a List of groups for a domain.
     */
    void setRevisorGroup(String domain, String group)throws SecadminException;
    List<String> getRevosirGroups(String domain)throws SecadminException;

    /**
     * Inherits test(Connection) returning a boolean from Predicate and get() returning an IUadmDao
     * from Supplier, and adds no members of its own.
     */
    interface UadminDaoFactory extends Predicate<Connection>, Supplier<IUadmDao> {

    }
}
