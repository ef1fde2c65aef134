/*
 * Administers platform users for a Spring service layer: listing and paging, single-user CRUD,
 * locking, passwords, Oracle account and report-synonym rebuilds, and bulk assignment of access
 * groups from an uploaded file. Every repository call is wrapped so that a RepositoryException
 * surfaces as a UserDataException carrying the same message. Paged queries funnel through the
 * private listByPage, which receives a Glue of extra SQL clauses from either GlueUserFilter or a
 * Clause builder. The upload path runs parse, then validate, then optional deletion, then per-user
 * group assignment, sharing one set of known group names and one set collecting unknown ones.
 */
package ru.fentetec.platform.useradmin.service.user;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.core.model.MetaUsergroup;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.utils.clausebuilder.Clause;
import ru.fentetec.platform.securityadmin.utils.clausebuilder.Glue;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoLoader;
import ru.fentetec.platform.useradmin.grammar.Grammar;
import ru.fentetec.platform.useradmin.grammar.ModelUserListener;
import ru.fentetec.platform.useradmin.grammar.ParserError;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.details.MainInformation;
import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.UserFilter;
import ru.fentetec.platform.useradmin.model.subject.user.Users;
import ru.fentetec.platform.useradmin.model.subject.user.details.LockInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.PasswordInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.RecreatingUsersInformation;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.orm.repository.GroupRepository;
import ru.fentetec.platform.useradmin.orm.repository.UserEqualRepository;
import ru.fentetec.platform.useradmin.orm.repository.UserRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualDataException;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualException;
import ru.fentetec.platform.useradmin.service.user.exception.UserDataException;
import ru.fentetec.platform.useradmin.service.user.exception.UserException;
import ru.fentetec.platform.useradmin.service.user.exception.UserIncorrectException;
import ru.fentetec.platform.useradmin.service.user.exception.UserRoleException;
import ru.fentetec.platform.useradmin.transformer.subject.SubjectTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.Roles;
import ru.fentetec.platform.useradmin.transformer.subject.user.UserTransformer;

@Service
public class UserService {

    private static final Logger log = LoggerFactory.getLogger(UserService.class);

    private final UserRepository userRepository;
    private final UserEqualRepository userEqualRepository;
    private final GroupRepository groupRepository;
    private final UserTransformer userTransformer;
    private final SubjectTransformer subjectTransformer;
    private final GlueUserFilter glueUserFilter;
    private final UserInfoLoader userInfoLoader;

    /**
     * The DB_ERROR and DB_REASON constants are substrings looked for in repository messages; the
     * matching ERROR constants are the texts of the UserRoleException that checkMessage raises for
     * each case.
     */
    private static final String MAX_INIT_SESSION_REACHED_DB_ERROR = "Невозможно установить свойство \"Инициализация сессий\"";
    private static final String MAX_INIT_SESSION_REACHED_ERROR = "Не удалось назначить роль \"Сервер приложений (инициализация сессий)\"";

    private static final String MAX_OPEN_SESSION_REACHED_DB_ERROR = "Невозможно установить свойство \"Создание сессий\"";
    private static final String MAX_OPEN_SESSION_REACHED_ERROR = "Не удалось назначить роль \"Сервер приложений (создание сессий)\"";

    /**
     * checkMessage looks for the two per-role texts only when the repository message also contains
     * this reason text.
     */
    private static final String MAX_APP_REACHED_DB_REASON = "достигнуто максимальное кол-во пользователей с таким свойством";


    /**
     * Returns every user from the repository, unfiltered, each mapped through UserTransformer.
     */
    public Collection<User> list() throws UserException {
        log.info("Get all users");
        Collection<IUser> users;
        try {
            users = userRepository.list();
        } catch (final RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
        log.info("Found {} users", users.size());
        return users.stream()
                // mapping to user main information
                .map(userTransformer::transform)
                // collect to list
                .collect(Collectors.toList());
    }

    /**
     * Keeps only users whose transformed role list is non-empty, so users without roles are
     * dropped after mapping rather than in the query.
     */
    public Collection<User> list4License() throws UserException {
        log.info("Get all users for license");
        Collection<IUser> users;
        try {
            users = userRepository.list4License();
        } catch (final RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
        return users.stream()
                // mapping to user main information
                .map(userTransformer::transform)
                // users with non-empty roles
                .filter(x -> !x.getRoles().getList().isEmpty())
                // collect to list
                .collect(Collectors.toList());
    }

    /**
     * Turns the UserFilter into SQL clauses via GlueUserFilter, then uses the same paging path as
     * the other paged lists.
     */
    public Users listByPage(final Integer page, final Integer size, final Set<String> searchFields, final String searchText,
                            final String sortBy, final String orderType, final UserFilter filter) throws UserException {
        log.info("Get users by page: " + page);
        Glue glue = glueUserFilter.prepareGlue(filter);
        return listByPage(page, size, searchFields, searchText, sortBy, orderType, glue);
    }

    /**
     * Filters in memory, after loading all users. shortName must be non-null, because
     * equalsIgnoreCase is called on it for each user that passes the first filter. The exclusion
     * of IBS and of the given name ignores case.
     */
    public Collection<User> listForCopyRights(final String shortName) throws UserException {
        log.info("Get users for copy rights");
        Collection<IUser> users;
        try {
            users = userRepository.list();
        } catch (final RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
        Collection<User> result = users.stream()
                // без пользователя IBS
                .filter(x -> !"IBS".equalsIgnoreCase(x.getShortName()))
                // без текущего
                .filter(x -> !shortName.equalsIgnoreCase(x.getShortName()))
                // без удаленных
                .filter(x -> x.getUserLockStatus() != UserLockStatus.DELETED
                        && x.getUserLockStatus() != UserLockStatus.TO_DELETE)
                // mapping to user main information
                .map(userTransformer::transform)
                // collect to list
                .collect(Collectors.toList());
        log.info("Found {} users", result.size());
        return result;
    }

    /**
     * Paged counterpart of listForCopyRights, with the same exclusions expressed as SQL. The
     * single "?" placeholder is bound to the lower-cased shortName, so comparing it with
     * lower(shortname) ignores case. A null shortName fails at toLowerCase.
     */
    public Users listForCopyRightsByPage(final Integer page, final Integer size, final Set<String> searchFields, final String searchText,
                                         final String sortBy, final String orderType, final String shortName) throws UserException {
        log.info("Get users for copy rights");
        Glue additionalClauses = Clause.builder()
                // без пользователя IBS
                .where("lower(shortname)").ne("'ibs'")
                .and()
                // без текущего
                .where("lower(shortname)").ne("?")
                .and()
                // без удаленных
                .where("coalesce(Lock_Status, ' ')").notIn("('DELETED','TO_DELETE')")
                .addBind(shortName.toLowerCase());
        return listByPage(page, size, searchFields, searchText, sortBy, orderType, additionalClauses);
    }

    /**
     * Unlike listForCopyRightsByPage, this keeps the IBS user. It additionally drops users that
     * have a SEC_DOMAIN_ENTRIES row and users whose properties contain |KERNEL. The one bind value
     * again fills the only "?" placeholder.
     */
    public Users listForCopyRightsAndGroupsByPage(final Integer page, final Integer size, final Set<String> searchFields, final String searchText,
                                                  final String sortBy, final String orderType, final String shortName) throws UserException {
        log.info("Get users for copy rights");
        Glue additionalClauses = Clause.builder()
                // без текущего
                .where("lower(shortname)").ne("?")
                .and()
                // без удаленных
                .where("coalesce(Lock_Status, ' ')").notIn("('DELETED','TO_DELETE')")
                .and()
                // без пользователей из SEC_DOMAIN_ENTRIES
                .where("not exists (select 1 from SEC_DOMAIN_ENTRIES ents where ents.user_id").eq("shortname)")
                .and()
                // без пользователей с доступом к администрированию
                .where("coalesce(properties, '|')").notLike("'%|KERNEL%'")
                .addBind(shortName.toLowerCase());
        return listByPage(page, size, searchFields, searchText, sortBy, orderType, additionalClauses);
    }

    /**
     * No placeholders are used here, so no bind value is added. Both |KERNEL and |REVISOR holders
     * are excluded, along with IBS and deleted or to-be-deleted users.
     */
    public Users listForJoinGroupByPage(final Integer page, final Integer size, final Set<String> searchFields, final String searchText,
                                        final String sortBy, final String orderType) throws UserException {
        log.info("Get users for join group");
        Glue additionalClauses = Clause.builder()
                // без пользователя IBS
                .where("lower(shortname)").ne("'ibs'")
                .and()
                // без пользователей с доступом к администрированию
                .where("coalesce(properties, '|')").notLike("'%|KERNEL%'")
                .and()
                // без пользователей с доступом к ревизору
                .where("coalesce(properties, '|')").notLike("'%|REVISOR%'")
                .and()
                // без удаленных
                .where("coalesce(Lock_Status, ' ')").notIn("('DELETED','TO_DELETE')");
        return listByPage(page, size, searchFields, searchText, sortBy, orderType, additionalClauses);
    }

    /**
     * A null or empty id is rejected before any query. An id with no matching user returns null
     * rather than throwing, so callers must check the result.
     */
    public User get(final String userId) throws UserException {
        if (Strings.isNullOrEmpty(userId)) {
            throw new UserIncorrectException("Идентификатор пользователя не задан.");
        }
        log.info("Get user '{}'", userId);
        IUser user;
        try {
            user = userRepository.get(userId);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
        if (user == null) {
            log.info("User '{}' not found", userId);
            return null;
        }
        log.info("User '{}' is found", userId);
        return userTransformer.transform(user);
    }

    /**
     * The repository may return a diagnostic text even when the call itself succeeds. A non-empty
     * text is passed to checkMessage, which raises UserRoleException only for the session-limit
     * cases it recognises; any other text is ignored.
     */
    public void create(final MainInformation mainInformation) throws UserException, UserRoleException {
        log.info("Create user {}", mainInformation);
        Objects.requireNonNull(mainInformation);
        String message;
        try {
            message = userRepository.create(mainInformation.getShortName(), mainInformation.getFullName());
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
        if (!Strings.isNullOrEmpty(message)) {
            checkMessage(message);
        }
    }

    /**
     * Requires a non-null user with main information. The domain User is turned back into the
     * repository model by UserTransformer before saving, and any returned text is handled as in
     * create.
     */
    public void edit(final User user) throws UserException, UserRoleException {
        log.info("Edit user {}", user);
        Objects.requireNonNull(user);
        if (user.getMain() == null) {
            throw new UserIncorrectException("Отсутствует основная информация о пользователе.");
        }
        String message;
        try {
            message = userRepository.edit(userTransformer.transform(user));
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
        if (!Strings.isNullOrEmpty(message)) {
            checkMessage(message);
        }
    }

    /**
     * Only translates repository failures; a null or unknown id is passed through to the
     * repository unchecked.
     */
    public void delete(final String userId) throws UserException {
        log.info("Delete user '{}'", userId);
        try {
            userRepository.delete(userId);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    public void recreateOracleUser(final String userId) throws UserException {
        log.info("Recreate oracle user '{}'", userId);
        try {
            userRepository.recreateOracleUser(userId);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * Returns the repository's summary object as is, with no mapping.
     */
    public RecreatingUsersInformation recreateAllOracleUsers() throws UserException {
        log.info("Recreate all oracle users");
        try {
            return userRepository.recreateAllOracleUsers();
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * Lock and unlock dates are taken from lockInfo. The cached user details are refreshed only
     * after the repository call has returned without exception, so a failed lock leaves the cache
     * untouched.
     */
    public void lock(final String userId, final LockInformation lockInfo) throws UserException {
        log.info("Lock user '{}'", userId);
        Objects.requireNonNull(userId);
        Objects.requireNonNull(lockInfo);
        try {
            userRepository.lock(userId, lockInfo.getDateLock(), lockInfo.getDateUnLock());
            userInfoLoader.updateCache(userId);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * Only the unlock date is used from lockInfo; the cache refresh follows the same order as in
     * lock.
     */
    public void unlock(final String userId, final LockInformation lockInfo) throws UserException {
        log.info("Unlock user '{}'", userId);
        Objects.requireNonNull(userId);
        Objects.requireNonNull(lockInfo);
        try {
            userRepository.unlock(userId, lockInfo.getDateUnLock());
            userInfoLoader.updateCache(userId);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * status is not null-checked here, so whatever the caller gives, including null, reaches the
     * repository.
     */
    public void changeLockStatus(final String userId, final UserLockStatus status) throws UserException {
        log.info("Change lock status user '{}'", userId);
        Objects.requireNonNull(userId);
        try {
            userRepository.changeLockStatus(userId, status);
            userInfoLoader.updateCache(userId);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * A null or empty password means a reset rather than setting an empty password; any other
     * value is stored through changePassword.
     */
    public void changePassword(final String userId, final PasswordInformation passwordInfo) throws UserException {
        log.info("Change password for '{}'", userId);
        Objects.requireNonNull(userId);
        Objects.requireNonNull(passwordInfo);
        try {
            if (Strings.isNullOrEmpty(passwordInfo.getPassword())) {
                userRepository.resetPassword(userId);
            } else {
                userRepository.changePassword(userId, passwordInfo.getPassword());
            }
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    public void expirePassword(final String userId) throws UserException {
        log.info("Expire password for '{}'", userId);
        Objects.requireNonNull(userId);
        try {
            userRepository.expirePassword(userId);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * Shared by every public paged list. The total row count comes from the first returned row,
     * which carries the count for the whole query. For example, a page of 20 rows each reporting
     * 137 gives totalRows 137. An empty page gives 0, even when the page number is simply past the
     * end.
     */
    private Users listByPage(final Integer page, final Integer size, final Set<String> searchFields, final String searchText,
                             final String sortBy, final String orderType, final Glue additionalClauses) throws UserException {
        Collection<IUser> users;
        try {
            users = userRepository.listByPage(page, size, searchFields, searchText, sortBy, orderType, additionalClauses);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
        List<User> userList = users.stream().
                map(userTransformer::transform).
                collect(Collectors.toList());
        Users result = new Users();
        //список с данными
        result.setList(userList);
        //кол-во записей
        result.setTotalRows(!userList.isEmpty() ? userList.get(0).getTotalRows().intValue() : 0);
        log.info("Found {} users", userList.size());
        return result;
    }

    /**
     * A message without the limit-reached reason returns silently. If it holds the reason but
     * neither property text, it is also ignored. The init-session check runs first, so a message
     * naming both properties yields the init-session error.
     */
    private void checkMessage(String message) throws UserRoleException {
        if (!message.contains(UserService.MAX_APP_REACHED_DB_REASON)) {
            return;
        }
        // Диагностика из-за количества инициализаций именованных сессий
        if (message.contains(MAX_INIT_SESSION_REACHED_DB_ERROR)) {
            throw new UserRoleException(MAX_INIT_SESSION_REACHED_ERROR);
        }
        // Диагностика из-за количества открываемых именованных сессий
        if (message.contains(MAX_OPEN_SESSION_REACHED_DB_ERROR)) {
            throw new UserRoleException(MAX_OPEN_SESSION_REACHED_ERROR);
        }
    }

    /**
     * Passes a null current user, so there is no name-matching check and no delete-all branch;
     * every user named in the file is processed.
     */
    public String upload(final InputStream is, final boolean replaceRights) throws UserDataException {
        return this.upload(null, is, replaceRights);
    }

    /**
     * Runs in order: parse, then validate every named user, then either clear the current user's
     * groups or assign the groups per user. Returns the unknown group names sorted and in
     * List.toString form; for example, missing READERS and ADMINS give "[ADMINS, READERS]". It
     * returns "" when none are missing or the file has no users.
     */
    public String upload(final String currentUserName, final InputStream is, final boolean replaceRights) throws UserDataException {
        log.info("Upload user group file{}", replaceRights ? ". Replace rights." : "");
        Map<String, List<MetaUsergroup>> userGroupsInStream = getUserGroupsInStream(is);
        if (userGroupsInStream.isEmpty()) {
            return "";
        }
        validateUser(currentUserName, userGroupsInStream.keySet());

        // This branch runs only when a current user is given and every list in the file is empty.
        // The file then means "no groups", and all of that user's groups, including inherited
        // ones, are removed.
        if (!Strings.isNullOrEmpty(currentUserName) && userGroupsInStream.values().stream().allMatch(List::isEmpty)) {
            // удаляем группы пользователя, если в файле их нет
            deleteUserGroup(currentUserName);
            return "";
        }

        // загружаем все группы
        Set<String> allUserGroups = getAllGroupsShortNames();

        Set<String> notExistsGroupNames = new HashSet<>();

        // Users are processed one by one. An exception for one user stops the loop, and changes
        // already written for earlier users are not undone here.
        for (Map.Entry<String, List<MetaUsergroup>> userGroupEntry : userGroupsInStream.entrySet()) {
            addGroupToUser(userGroupEntry.getKey(), replaceRights, userGroupEntry.getValue(), allUserGroups, notExistsGroupNames);
        }

        return (!notExistsGroupNames.isEmpty() ? notExistsGroupNames.stream().sorted().collect(Collectors.toList()).toString() : "");

    }

    /**
     * Grammar pushes parse events into ModelUserListener, which builds the map from user name to
     * the groups listed for that user. A read failure and a syntax error both become
     * UserDataException with different texts.
     */
    private Map<String, List<MetaUsergroup>> getUserGroupsInStream(final InputStream is) throws UserDataException {
        ModelUserListener listener = new ModelUserListener();
        Grammar grammar = new Grammar();
        try {
            grammar.parse(is, listener);
        } catch (IOException e) {
            throw new UserDataException("Ошибка чтения файла.", e);
        } catch (ParserError e) {
            throw new UserDataException("Синтаксическая ошибка: " + e.getMessage(), e);
        }
        return listener.getMetaUsersGroups();
    }

    /**
     * Names are kept as the repository returns them. addGroupToUser looks them up with upper-cased
     * ids, so a group matches only if its stored name is in upper case.
     */
    private Set<String> getAllGroupsShortNames() throws UserDataException {
        try {
            return groupRepository.list().stream()
                    .map(IUser::getShortName)
                    .collect(Collectors.toSet());
        } catch (final RepositoryException e) {
            throw new UserDataException("Ошибка получения всех групп доступа: " + e.getMessage(), e);
        }
    }

    /**
     * Stops at the first failing name. When a current user is given, every user in the file must
     * equal it, ignoring case. Each user must exist. A user for whom Roles.canChangeUserGroups
     * returns true is rejected.
     */
    private void validateUser(final String currentUserName, final Set<String> userNames) throws UserDataException {
        for (String userName : userNames) {
            if (!Strings.isNullOrEmpty(currentUserName) && !currentUserName.equalsIgnoreCase(userName)) {
                throw new UserDataException("Пользователь " + userName
                        + " не совпадает с текущем пользователем " + currentUserName + "!");
            }
            try {
                IUser user = userRepository.get(userName);
                if (user == null) {
                    throw new UserDataException("Не удалось найти пользователя " + userName);
                }
                if (Roles.canChangeUserGroups(user)) {
                    throw new UserDataException("Для пользователя " + userName + " запрещено менять группы доступа!");
                }
            } catch (final RepositoryException e) {
                throw new UserDataException("Ошибка получения информации о пользователе " + userName + " : " + e.getMessage(), e);
            }
        }

    }

    /**
     * Removes the groups returned with hierarchy. The repository delete is skipped when the user
     * has no groups.
     */
    private void deleteUserGroup(String currentUserName) throws UserDataException {
        Collection<Subject> currentUserGroups;
        try {
            currentUserGroups = getUserGroupsInHierarchy(currentUserName);
        } catch (final SubjEqualException e) {
            throw new UserDataException("Ошибка получения групп доступа пользователя " + currentUserName + " : " + e.getMessage(), e);
        }
        if (currentUserGroups.isEmpty()) {
            return;
        }
        try {
            userEqualRepository.deleteGroupsFromUser(currentUserName, currentUserGroups);
        } catch (RepositoryException e) {
            throw new UserDataException("Ошибка удаления групп доступа пользователя " + currentUserName + " : " + e.getMessage(), e);
        }
    }

    /**
     * The current groups are read before any change, so with replaceRights every group present
     * beforehand is deleted, including ones the file lists again. Those groups are then re-added.
     * Ids are upper-cased both for the lookup and for the stored short name. Unknown ids go to the
     * shared missingGroups set and are never assigned.
     */
    private void addGroupToUser(final String userName,
                                final boolean replaceRights,
                                final List<MetaUsergroup> metaUserGroupList,
                                final Set<String> allGroupMap,
                                final Set<String> missingGroups) throws UserDataException {
        Collection<Subject> currentUserGroups;
        try {
            currentUserGroups = getUserGroupsInHierarchy(userName);
        } catch (final SubjEqualException e) {
            throw new UserDataException("Ошибка получения групп доступа пользователя " + userName + " : " + e.getMessage(), e);
        }
        List<Subject> groupsForAddToUser = new ArrayList<>();
        metaUserGroupList.forEach(metaUsergroup -> {
            if (allGroupMap.contains(metaUsergroup.getGroupId().toUpperCase())) {
                MainInformation main = new MainInformation();
                main.setShortName(metaUsergroup.getGroupId().toUpperCase());
                Subject group = new Subject();
                group.setMain(main);
                groupsForAddToUser.add(group);
            } else {
                missingGroups.add(metaUsergroup.getGroupId().toUpperCase());
            }
        });

        // если задан признак заменять роли
        if (replaceRights) {
            try {
                userEqualRepository.deleteGroupsFromUser(userName, currentUserGroups);
            } catch (final RepositoryException e) {
                throw new UserDataException("Ошибка удаления групп доступа пользователя " + userName + " : " + e.getMessage(), e);
            }
        }

        if (groupsForAddToUser.isEmpty()) {
            return;
        }

        try {
            userEqualRepository.addGroupsToUser(userName, groupsForAddToUser);
        } catch (final RepositoryException e) {
            throw new UserDataException("Ошибка добавления групп доступа пользователю " + userName + " : " + e.getMessage(), e);
        }
    }

    /**
     * The name is upper-cased before the query, so a null username fails at toUpperCase.
     * Repository failures are reported as SubjEqualDataException rather than UserDataException.
     */
    public Collection<Subject> getUserGroupsInHierarchy(String username) throws SubjEqualException {
        try {
            return userEqualRepository.getGroupsWithHierarchy(username.toUpperCase()).stream()
                    .map(subjectTransformer::transform)
                    .collect(Collectors.toList());
        } catch (final RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Returns only the short names of the users the repository reports.
     */
    public List<String> getUsersToRecreateReportSynonyms() throws UserException {
        try {
            return userRepository.getUsersToRecreateReportSynonyms().stream()
                    .map(SubjectEntity::getShortName)
                    .collect(Collectors.toList());
        } catch (final RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * Returns the repository's result text unchanged; the two flags are passed through without
     * interpretation.
     */
    public String recreateReportSynonyms(String userName, boolean revokeUnused, boolean absolutelyAvailable) throws UserException {
        try {
            return userRepository.recreateReportSynonyms(userName, revokeUnused, absolutelyAvailable);
        } catch (RepositoryException e) {
            throw new UserDataException(e.getMessage(), e);
        }
    }

    /**
     * Constructor injection of all collaborators; each is stored as given, without null checks.
     */
    public UserService(final UserRepository userRepository, final UserEqualRepository userEqualRepository, final GroupRepository groupRepository, final UserTransformer userTransformer, final SubjectTransformer subjectTransformer, final GlueUserFilter glueUserFilter, final UserInfoLoader userInfoLoader) {
        this.userRepository = userRepository;
        this.userEqualRepository = userEqualRepository;
        this.groupRepository = groupRepository;
        this.userTransformer = userTransformer;
        this.subjectTransformer = subjectTransformer;
        this.glueUserFilter = glueUserFilter;
        this.userInfoLoader = userInfoLoader;
    }
}
