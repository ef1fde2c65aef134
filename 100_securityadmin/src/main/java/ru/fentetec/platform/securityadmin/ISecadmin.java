package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Date;
import java.util.function.BiFunction;
import java.util.function.Function;

import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SecurityDomainEntry;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.model.UserProperties;
import ru.fentetec.platform.securityadmin.model.UserProperty;

/**
 * Fields in an interface are implicitly public static final. These are compile-time constants, so
 * callers inline them. Changing a value means recompiling those callers.
 */
public interface ISecadmin {
    /**
     * OWNER and GOWNER hold the same value, so isOwner accepts exactly one login, whichever
     * constant is used.
     */
    String OWNER = "IBS";
    String GOWNER = "IBS";
    String NO_VALUE = "<NO VALUE>";

    /**
     * One-letter codes for kinds of rights. USER_MENU and DEBUG2FILE below both use "F". A bare
     * code means something only together with the set it came from, so keep the two sets apart
     * when switching on them.
     */
    String CLASSES = "C";
    String CRITERIAS = "V";
    String TRANSITIONS = "T";
    String METHODS = "M";
    String INSTANCES = "O";
    /**
     * IRules.changeRule documents "V", "A" and "F" as qualifiers. These match CRITERIAS,
     * ACCESS_BY_ATTRIBUTE and this constant.
     */
    String USER_MENU = "F";
    String ACCESS_BY_ATTRIBUTE = "A";
    /**
     * Debug output targets. This is a separate code set from the rights kinds above; note the
     * shared "F".
     */
    String DEBUG2BUF = "B";
    String DEBUG2LOG = "L";
    String DEBUG2PIPE = "P";
    String DEBUG2FILE = "F";

    /**
     * The picker role counts as admin here: the result is true when either UADMIN or UPICKER is
     * present. Null properties give false rather than an exception.
     */
    default boolean isUAdmin(UserProperties props) {
        return props != null &&
                (props.hasProperty(UserProperty.UADMIN) || props.hasProperty(UserProperty.UPICKER));
    }

    /**
     * A null user gives false. Otherwise only the short name is compared, so any user whose short
     * name matches counts as owner.
     */
    default boolean isOwner(IUser user) {
        return user != null && isOwner(user.getShortName());
    }

    /**
     * The comparison ignores case, so "ibs" and "Ibs" both match. Null and empty names give false.
     */
    default boolean isOwner(String userName) {
        return !Strings.isNullOrEmpty(userName) && (OWNER.equalsIgnoreCase(userName) || GOWNER.equalsIgnoreCase(userName));
    }

    /**
     * Null properties give false rather than an exception.
     */
    default boolean isRevisor(UserProperties props) {
        return props != null && props.hasProperty(UserProperty.REVISOR);
    }

    void setCurrentUser(String name);

    String getCurrentUser();
    /**
     * Устанавливает новый логгер. Можно отключить логгирование, если передать null
     *
     * @param auditLogger логгер
     */
    void setLogger(IAuditLogger auditLogger);

    /**
     * создаем пользователя
     */
    String createUser(
            String shortName,
            String fullName,
            String usergroup,
            String graphGroups,
            String operGroup,
            String objstatus,
            String gid
    ) throws SecadminException;

    /**
     * изменяет пользователя (все поля кроме ИД и shortname)
     */
    String editUser(String shortName, String fullName, String usergroup, String graphgroups, String operGroup, String objStatus, String gid)
            throws SecadminException;

    /**
     * удаляем пользователя
     *
     * @param shortName - короткое имя
     */
    public void deleteUser(
            String shortName
    ) throws SecadminException;

    /**
     * создаем группу
     *
     * @param groupname   имя группы
     * @param fullName    полок имя
     * @param description описание
     * @param graphGroups графические группы
     */
    void createGroup(
            String groupname,
            String fullName,
            String description,
            String graphGroups
    ) throws SecadminException;

    /**
     * изменить группу
     *
     * @param groupname   имя группы
     * @param fullName    полное имя
     * @param description описание
     * @param graphGroups графические группы
     */
    void editGroup(
            String groupname,
            String fullName,
            String description,
            String graphGroups
    ) throws SecadminException;

    /**
     * удаление группы
     */
    void deleteGroup(
            String groupname
    ) throws SecadminException;

    //==========================================
    // функции блокировки пользователей
    //==========================================

    /**
     * Блокирует действие пользователя в указанный период времени
     *
     * @param shortName - логин пользователя
     * @param blockFrom - начало блокировки
     * @param blockTo   - окончание блокировки
     */
    void lockUser(
            String shortName,
            Date blockFrom,
            Date blockTo
    ) throws SecadminException;

    /**
     * Пересоздание оракл-пользователя
     *
     * @param shortName - короткое имя пользователя
     * @param password - пароль
     * @param osuser - пользователь ОС
     * @param osdomain - домен
     * @param objstatus - подключение к БД
     * @param grantname - привегия
     */
    void recreateOracleUser(
            String shortName,
            String password,
            String osuser,
            String osdomain,
            String objstatus,
            String grantname
    ) throws SecadminException;

    /**
     * снимает блокировку доступа
     *
     * @param shortName - логин пользователя
     */
    void unlockUser(
            String shortName,
            Date today
    ) throws SecadminException;

    /**
     * отладочный метод, периодически блокируем на определенное время.
     *
     * @param shortName  - логин пользователя
     * @param lockStatus - статус блокировки
     */
    void changeLockStatus(
            String shortName,
            UserLockStatus lockStatus
    ) throws SecadminException;

    //==========================================
    //функции выдачи / снятия прав на группу пользователей
    //==========================================

    /**
     * Добавить/Удалить права
     *
     * @param groupname  - Логин группы
     * @param memberName - Логин пользователя, которому добавляется право
     * @param changeMode - 1 - добавить, 2 - удалить
     */
    void changeGroupWithGroup(
            String groupname,
            String memberName,
            ChangeModeEnum changeMode
    ) throws SecadminException;

    void changeGroupWithUser(
            String groupname,
            String memberName,
            ChangeModeEnum changeMode
    ) throws SecadminException;
//==========================================
// функции работы с классами
//==========================================

    /**
     * Добавить/Удалить все права на класс группы/пользователя
     *
     * @param userName  логин группы или пользователя
     * @param className имяКласса
     * @param mode      - 1 - добавить, 2 - удалить
     */
    void changeClassRights(
            String userName,
            String userFlags,
            String className,
            ChangeModeEnum mode) throws SecadminException;

    /**
     * Добавить/Удалить все права на методы класса группы/пользователя
     *
     * @param userName   логин группы или пользователя
     * @param className  имяКласса
     * @param methodName имяМетода (если null, то все методы)
     * @param mode       - 1 - добавить, 2 - удалить
     */
    void changeMethodRights(
            String userName,
            String userFlags,
            String className,
            String methodName,
            ChangeModeEnum mode
    ) throws SecadminException;

//==========================================
// функции работы с критериями
//==========================================

    /**
     * Добавить/Удалить все права на просмотр класса для группы/пользователя
     *
     * @param userName     логин группы или пользователя
     * @param filterFlags
     * @param criteriaName имяКритерия
     * @param mode         - 1 - добавить, 2 - удалить
     */
    void changeCriteriaRights(
            String userName,
            String filterFlags,
            String criteriaName,
            ChangeModeEnum mode
    ) throws SecadminException;

//==========================================
// функции работы с переходами
//==========================================

    /**
     * Добавить/Удалить все права на просмотр класса для группы/пользователя
     *
     * @param userName       логин группы или пользователя
     * @param graphFlags
     * @param transitionName имяПерехода
     * @param mode           - 1 - добавить, 2 - удалить
     */
    void changeTransitionRights(
            String userName,
            String graphFlags,
            String transitionName,
            ChangeModeEnum mode
    ) throws SecadminException;

    /**
     * Добавляет/Удаляет права на объекты класса для группы/пользователя всем объектам представленных классом
     *
     * @param userName   логин группы или пользователя
     * @param userFlags  тип
     * @param className  имяКласса
     * @param filterExpr условие на экземпляры класса. Наример, "department='001'"
     * @param mode       - 1 - добавить, 2 - удалить, 3 - наоборот
     *                   правила на все объекты класса.
     */
    void changeObjectRightsEx(
            String userName,
            String userFlags,
            String className,
            String filterExpr,
            ChangeModeEnum mode
    ) throws SecadminException;

//========================== end экранный интерфейс
// checkers

    void checkRoles(boolean uadm, boolean revisor, boolean picker, boolean readonly) throws SecadminException;

    /**
     * The checkers return nothing. The only outcome they can report is a thrown SecadminException.
     */
    void checkReadonly() throws SecadminException;

    void checkUserDeleted(IUser user) throws SecadminException;

    int getCheckMethodMaxPos(String userName, String methodName) throws SecadminException;

    boolean isCheckMethodValid(String methodName) throws SecadminException;
//========================== end checkers

    void setCheckMethod(IUser user, IMetaObject object, IMetaObject method, Integer position) throws SecadminException;

    void checkUserAccessible(String userId, UserProperties userProp) throws SecadminException;

    /**
     * Same check as the two-argument form, with an explicit security domain entry added.
     */
    void checkUserAccessible(String userId, SecurityDomainEntry domainId, UserProperties userProp) throws SecadminException;

    void checkEqualAccessible(String user1Id, String user2Id) throws SecadminException;

//========================== tools

    IUser getUser(String shortName) throws SecadminException;

    long fillUserid() throws SecadminException;

    void removeCopyRights(String userName, String userId) throws SecadminException;

    void addCopyRights(String userName, String userId, Collection<String> newObjectRights, Collection<String> oldObjectRights) throws SecadminException;

    void copyRights(
            String userName,
            String userId,
            String rightType,
            Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> filter,
            BiFunction<String, String, String> replace
    ) throws SecadminException;

    void copyGroups(String userName, String userId) throws SecadminException;

    void changePassword(String shortName, String password) throws SecadminException;

    void resetPassword(String shortName) throws SecadminException;

    void expirePassword(String shortName) throws SecadminException;

    void removeProfile(String profile) throws SecadminException;

    void createProfileProperty(String profile, String propId, String propValue, String propDesc) throws SecadminException;

    void editProfileProperty(String profile, String propId, String propValue, String propDesc) throws SecadminException;

    void deleteProfileProperty(String profile, String propId) throws SecadminException;

//========================== end tools


//========================= user domain

    /**
     * инициировать текущим пользователем сессии пользователя
     *
     * @param userShortName имя пользователя, под которым обрабатываем
     */
    void becomeUser(String userShortName) throws SecadminException;


    /**
     * создание домена
     *
     * @param domain - домен
     * @param groupName название домена
     * @param groupDescription описание домена
     * @param owner- владелец
     */
    void createDomain(String domain, String groupName, String groupDescription, String owner)
            throws SecadminException;


    /**
     * @return имя(оно же и IDобраз) домена или null, если такого нет
     */
    String appIdToDomain(String applicationId) throws SecadminException;


    /**
     * добавляем любую группу пользователей в домен (только владельцу назначенного домена)
     *
     * @param domain название домена
     * @param group - пользовательская группа
     */
    void addGroupToDomain(String domain, String group) throws SecadminException;


    /**
     * Функция назначения домена пользователю
     *
     * @param userShortName - пользователь
     * @param domainID  - домен, в который назначаем пользователя
     * @param blockFrom     - дата с которой будет доступ в домен
     * @param addSourceRoles  - нужно добавить исходных ролей
     * @param sourceRoles   - ник пользователя, чьи привилегии копируем
     */
    void changeUserDomain(
            String userShortName,
            String domainID,
            Date blockFrom,
            boolean addSourceRoles,
            String[] sourceRoles
    ) throws SecadminException;

    String getDebugText(String debugStage)  throws SecadminException;

    /**
     * Пересоздаёт синонимы отчётов пользователя (secadmin.CreateSynonymsForSubject); где сервер
     * БД этого не даёт, операция не поддерживается.
     */
    default void recreateReportSynonyms(String userName, boolean revokeUnused, boolean absolutelyAvailable)
            throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("recreateReportSynonyms"));
    }

    /**
     * Пересоздаёт права субъекта на представления отчётов (secadmin.SetReportRightsForSubject);
     * где сервер БД этого не даёт, операция не поддерживается.
     */
    default void setReportRightsForSubject(String subjectId, boolean revokeUnusedRights, boolean absolutelyAvailable,
            boolean inclusiveGroups) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("setReportRightsForSubject"));
    }

}
