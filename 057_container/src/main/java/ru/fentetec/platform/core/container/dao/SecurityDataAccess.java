package ru.fentetec.platform.core.container.dao;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.dao.authentication.BasicUserDAOAuthenticator;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationContext;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationException;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolUserDAOAuthenticator;
import ru.fentetec.platform.core.container.dao.authentication.SpecificDAOAuthenticationException;
import ru.fentetec.platform.core.container.dao.authentication.SubjectDAOAuthenticator;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Интерфейс доступа к таблицам прав доступа.
 * <br/>Инстанцирование: ServiceUtils.lookup(SecurityDataAccess.class)
 * <br/>Доступ: SecurityDataAccess.getInstance()
 */
public interface SecurityDataAccess {

    /**
     * Resolved once when the interface is initialised. getInstance always returns this field.
     */
    SecurityDataAccess INSTANCE = ServiceUtils.lookup(SecurityDataAccess.class);
    /**
     * Group whose rights propagation checkAdministratorRights tests when ADMIN_GRP_ENABLED is on.
     */
    String ADMIN_GROUP = "ADMIN_GRP";

    public static SecurityDataAccess getInstance() {
        return INSTANCE;
    }

    /**
     * A SpecificDAOAuthenticationException is replaced by the authenticator's specific exception.
     * Any other exception propagates unchanged.
     */
    default public User authenticateUser(final String userName, final String userPassword, final String moduleName)
            throws LoginException, RuntimeException, PasswordExpiredException {

        final BasicUserDAOAuthenticator authenticator =
                new BasicUserDAOAuthenticator(userName, userPassword, moduleName);

        try {
            authenticator.authenticate();
            return authenticator.getUser();
        } catch (final SpecificDAOAuthenticationException e) {
            throw authenticator.getSpecificException();
        }
    }

    /**
     * No exception translation here; whatever authenticate throws reaches the caller.
     */
    default public User authenticateUser(Subject subject) throws RuntimeException {

        final SubjectDAOAuthenticator authenticator =
                new SubjectDAOAuthenticator(subject);

        authenticator.authenticate();
        return authenticator.getUser();
    }

    /**
     * Takes an NTLM type 1 or type 3 message. Exceptions are translated the same way as in the
     * password overload.
     */
    default public User authenticateUser(final NTLMProtocolAuthenticationContext context, final byte[] ntlmType1Or3Message)
            throws LoginException, RuntimeException, NTLMProtocolAuthenticationException {

        final NTLMProtocolUserDAOAuthenticator authenticator =
                new NTLMProtocolUserDAOAuthenticator(context, ntlmType1Or3Message);

        try {
            authenticator.authenticate();
            return authenticator.getUser();
        } catch (final SpecificDAOAuthenticationException e) {
            throw authenticator.getSpecificException();
        }
    }

    /**
     * Изменяет статус доступа в систему для пользователя.
     *
     * @param userName имя пользователя
     * @param loginAccessStatus новый статус доступа в систему
     */
    void changeLockStatus(String userName, String loginAccessStatus);

    /**
     * Uses the authenticator constructed with the old and new password. It returns true on success
     * and never returns false. A DataAccessException is rethrown with the original as cause, and
     * other exceptions propagate.
     */
    static boolean changeUserPassword(String userId, String newPassword, String oldPassword, String clientInfo) throws Exception {
        try {
            BasicUserDAOAuthenticator authenticator =
                    new BasicUserDAOAuthenticator(userId, oldPassword, newPassword, clientInfo);
            authenticator.authenticate();
            return true;
        } catch (DataAccessException e){
            throw new DataAccessException("Password Change Service not supported in current configuration.", e);
        }
    }

    /**
     * Пользователь по имени; то же, что UserDataAccess.getUser.
     */
    default User getUser(String userName) {
        return UserDataAccess.getInstance().getUser(userName);
    }

    @Deprecated
    void loadUserLoginHistory(User user, final Connection connection);

    /**
     * Проверка доступности класса
     */
    boolean checkClassAccessible(String classId, String subjectId, boolean enableMetadataUserRights);

    /**
     * Проверка доступности класса без учета прав на метаданные
     */
    default boolean checkClassAccessible(String classId, String subjectId) {
        // Metadata user rights are not taken into account here.
        return checkClassAccessible(classId, subjectId, false);
    }

    /**
     * Проверка прав на представление в рамках заданного класса
     */
    boolean checkViewAccessible(String viewId, String subjectId, String classId);

    /**
     * Список классов-справочников, доступных текущему пользователю
     * @return Collection<MetaClass>
     */
    Collection<MetaClass> getAccessibleGuides();

    /**
     * Список классов-типов, доступных текущему пользователю
     * @return Collection<MetaClass>
     */
    Collection<MetaClass> getAccessibleTypes();

    /**
     * Проверка распространения прав на пользователя
     */
    boolean checkRightsPropagation(String parentId, String userName);

    /**
     * Проверка блокировки группы, в которую входит пользователь
     */
    boolean checkBelongGroupLocked(String groupId);

    /**
     * Проверка доступности свойства
     */
    boolean checkPropertyPropogation(String systemSettingName, String classId);

    /**
     * Проверка доступности адреса пользователю
     */
    boolean checkAddressAccessible(String addressId, String userName);

    /**
     * Проверка доступности ссылки пользователю
     */
    boolean checkRefAccessible(String classId, String objId, String subjectId, String userName);

    /**
     * Проверка доступности объекта для метода
     */
    boolean checkObjAccessible(String classId, String objId, String methodShortName, String userName);

    /**
     * Проверка доступности метода без указания класса
     */
    boolean checkMethodAccessibleNoClass(String objId, String userName);

    /**
     * Проверка доступности метода
     */
    boolean checkMethodAccessible(String className, String methodName, String userName);

    /**
     * Проверка доступности пользователю перехода в новое состояние объекта
     */
   boolean checkTransitionAccessible(String classId, String stateCode, String userName);

    /**
     * Идентификаторы доступных методов проверки
     */
    List<String> getAccessibleCheckMethodIds(String subjectId, String classId);

    /**
     * Информация о последнем успешном входе пользователя
     */
    Map<String, Object> getUserLastSuccessfulLoginInfo(User user);

    /**
     * Определяет, явлется ли пользователь администратором
     * @return признак "Администратор"
     */
    default Boolean checkAdministratorRights(User user) {
        // A null option result counts as disabled.
        Boolean hasGroup = SystemOptions.getInstance().checkOptionEnabled("ADMIN_GRP_ENABLED");
        if (hasGroup != null && hasGroup) {
            // The group lookup runs only when the option is on. Its result replaces the option
            // flag.
            hasGroup = checkRightsPropagation(ADMIN_GROUP, user.getUserName());
        }
        // && binds tighter than ||. A user is an administrator if the group check passed, or if
        // they are a revisor with no domains. user must be non-null, as it is dereferenced on
        // every path.
        return hasGroup != null && hasGroup || user.isRevisor() && UserDataAccess.getInstance().getUserDomains(user).isEmpty();
    }

    void synchronizeUserGroups(String subjectId, List<String> groupsToSync, Consumer<String> appInfoLogger);

    Collection <String> getAccessibleClassesFromCriteria(MetaView view, String userName);

    Collection <String> getAccessibleClassesRights(String interfaceHierarchy);

    Collection <String> getAccessibleClassesRightsViewHierarchy(String interfaceHierarchy, Set<String> classesId);

    List<String> getUserGroups(String userId);

    List<String> getSynchronizeUserGroupsHasAdded();

    List<String> getSynchronizeUserGroupsHasRemoved();

    /**
     * Проверка наличия у пользователя прав доступа к системе.
     *
     * @param user пользователь, права доступа которого проверяются
     * @param allowIfException пропускать любого пользователя, если в процессе проверки произошла ошибка
     * @return true, если пользователю разрешен вход
     */
    boolean checkUserAllowed(User user, boolean allowIfException);
}
