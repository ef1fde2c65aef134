/*
 * Runs user administration operations against the platform's security layer: lookup, listing and
 * paging, creation, editing, deletion, locking, password changes, Oracle account recreation and
 * report synonym rebuilding. Each public method wraps its work in the inherited openSession on a
 * named connection service, usually DATA. Reads go through getUadmDao() and changes through
 * getSecadmin(). Where a method catches SecadminException, it rethrows it as RepositoryException
 * with a Russian message. Report synonym rebuilding nests a DATA session inside a METAMODEL
 * session. The only query written here is the HQL selection of users whose report synonyms need
 * rebuilding.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.utils.clausebuilder.Glue;
import ru.fentetec.platform.useradmin.model.subject.user.details.RecreatingUsersInformation;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class UserRepository extends AbstractRepository {

    private static final Logger log = LoggerFactory.getLogger(UserRepository.class);

    /**
     * Property string given to every user created by create; it uses the same pipe-delimited form
     * that the synonym query searches with locate('|KERNEL', ...).
     */
    private static final String DEFAULT_PROPERTIES = "|PROFILE DEFAULT|LOCK|VIEWPRINTLOCK DEFAULT|";

    public UserRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    /**
     * Returns null when the DAO finds no user, so callers must check for null instead of catching
     * an exception.
     */
    public IUser get(String shortName) throws RepositoryException {
        log.trace("Get user '{}'", shortName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            IUser user;
            try {
                user = getUadmDao().getUser(shortName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения пользователя.", e);
            }
            if (user == null) {
                log.trace("User '{}' not found", shortName);
            } else {
                log.trace("User '{}' is found", shortName);
            }
            return user;
        });
    }

    public Collection<IUser> list() throws RepositoryException {
        log.trace("Get all users");
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getUadmDao().getUsers();
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения пользователей.", e);
            }
        });
    }

    /**
     * Same as list except that it reads through getUsers4License; on failure it uses the same
     * error message as list, so the two cannot be told apart by message.
     */
    public Collection<IUser> list4License() throws RepositoryException {
        log.trace("Get all users for license");
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getUadmDao().getUsers4License();
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения пользователей.", e);
            }
        });
    }

    /**
     * Passes every argument to the DAO unchanged, so paging, search, sorting and extra clauses are
     * applied there; a null page shows in the trace log as "null".
     */
    public Collection<IUser> listByPage(Integer page, Integer size, Set<String> searchFields, String searchText, String sortBy, String orderType, Glue additionalClauses) throws RepositoryException {
        log.trace("Get users by page " + page);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getUadmDao().getUsers(page, size, searchFields, searchText, sortBy, orderType, additionalClauses);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения пользователей.", e);
            }
        });
    }

    /**
     * Returns whatever string createUser produces, with the fixed default properties and null for
     * the four trailing arguments.
     */
    public String create(String shortName, String fullName) throws RepositoryException {
        log.trace("Create user");
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getSecadmin().createUser(shortName, fullName, DEFAULT_PROPERTIES, null, null, null, null);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка создания пользователя.", e);
            }
        });
    }

    /**
     * Sends all editable fields from the given user object, so a field left null or stale in it is
     * written as it stands; the last argument is always an empty string.
     */
    public String edit(IUser user) throws RepositoryException {
        log.trace("Edit user");
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getSecadmin().editUser(
                        user.getShortName(),
                        user.getFullName(),
                        user.getProperties(),
                        user.getDescription(),
                        user.getOsUser(),
                        user.getOsDomain(),
                        ""
                );
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка редактирования пользователя.", e);
            }
        });
    }

    /**
     * Takes a user id, not a short name as get, lock and the password methods do.
     */
    public void delete(String userId) throws RepositoryException {
        log.trace("Delete user '{}'", userId);
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().deleteUser(userId);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка удаления пользователя.", e);
            }
        });
    }

    public void recreateOracleUser(String shortName) throws RepositoryException {
        log.trace("Recreate oracle user '{}'", shortName);
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                // Loads the stored user first, so the recreation uses the saved name, properties
                // and OS account, not values from the caller.
                IUser user = getUadmDao().getUser(shortName);
                // A missing user stops the call here, before recreateOracleUser is reached.
                if (user == null) {
                    throw new RepositoryException("Ошибка пересоздания пользователя Oracle: пользователь не найден.");
                }
                getSecadmin().recreateOracleUser(user.getShortName(), user.getFullName(), user.getProperties(), user.getOsUser(), user.getOsDomain(), "");
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка пересоздания пользователя Oracle.", e);
            }
        });
    }

    public RecreatingUsersInformation recreateAllOracleUsers() throws RepositoryException {
        log.trace("Recreate all oracle users");
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                // Only users returned by getAllNonOracleUsers are processed; only a failure of
                // this lookup aborts the whole call.
                Collection<IUser> users = getUadmDao().getAllNonOracleUsers();
                int processedUsers = 0;
                int processingErrors = 0;
                // Each user is tried on its own, so one failure does not stop the loop; for
                // example 10 users with 2 failures give 8 processed and 2 errors.
                for (IUser user : users) {
                    try {
                        getSecadmin().recreateOracleUser(
                                user.getShortName(),
                                user.getFullName(),
                                user.getProperties(),
                                user.getOsUser(),
                                user.getOsDomain(),
                                ""
                        );
                        processedUsers++;
                    } catch (SecadminException e) {
                        // The per-user exception is counted and dropped without logging, so the
                        // result counts are the only trace of which recreations failed.
                        processingErrors++;
                    }
                }
                return new RecreatingUsersInformation(processedUsers, processingErrors);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка пересоздания пользователей Oracle.", e);
            }
        });
    }

    /**
     * Both dates go to lockUser as given; this method does not check or order them.
     */
    public void lock(String shortName, Date dateLock, Date dateUnlock) throws RepositoryException {
        log.trace("Lock user");
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().lockUser(shortName, dateLock, dateUnlock);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка блокирования пользователя.", e);
            }
        });
    }

    public void unlock(String shortName, Date dateUnlock) throws RepositoryException {
        log.trace("Unlock user");
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().unlockUser(shortName, dateUnlock);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка разблокирования пользователя.", e);
            }
        });
    }

    /**
     * Unlike lock and unlock, this takes a user id and an explicit status value instead of dates.
     */
    public void changeLockStatus(String userId, UserLockStatus status) throws RepositoryException {
        log.trace("Change lock status user");
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().changeLockStatus(userId, status);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка изменения статуса пользователя.", e);
            }
        });
    }

    /**
     * No throws clause is needed because RepositoryException is unchecked; callers still receive
     * it when changePassword fails.
     */
    public void changePassword(String shortName, String password) {
        log.trace("Change password");
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().changePassword(shortName, password);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка изменения пароля.", e);
            }
        });
    }

    /**
     * Passes only the short name; the new password state is decided by resetPassword in the
     * security layer.
     */
    public void resetPassword(String shortName) {
        log.trace("Reset password");
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().resetPassword(shortName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка сброса пароля.", e);
            }
        });
    }

    /**
     * Sets the password-expired flag for the user through expirePassword; failures surface as
     * RepositoryException.
     */
    public void expirePassword(String shortName) {
        log.trace("Expire password");
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().expirePassword(shortName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка установки признака 'пароль устарел'.", e);
            }
        });
    }

    /**
     * Unlike the other methods, this runs HQL on the session itself and catches nothing, so query
     * errors propagate as thrown.
     */
    public Collection<SubjectEntity> getUsersToRecreateReportSynonyms() throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            // Keeps USER subjects only; a null lock status becomes '*' and is kept, while DELETED
            // or TO_DELETE in any case is excluded. Null properties make locate yield null, which
            // coalesce turns into 0, so such users stay unless they contain '|KERNEL'. The IBS
            // account is left out, and names sort case-insensitively.
            return session.createQuery(
                            "FROM users se " +
                                    "WHERE se.type = ru.fentetec.platform.securityadmin.model.SubjectType.USER  " +
                                    "AND not upper(coalesce(se.lockStatus, '*')) in ('DELETED', 'TO_DELETE')  " +
                                    "AND coalesce(locate('|KERNEL', se.properties), 0) = 0  " +
                                    "AND se.shortName != 'IBS' " +
                                    "ORDER BY upper(se.shortName)",
                            SubjectEntity.class).getResultList();
        });
    }

    public String recreateReportSynonyms(String userName, boolean revokeUnused, boolean absolutelyAvailable) throws RepositoryException {
        log.trace("Recreate reports synoyms for user: '{}'", userName);
        // The METAMODEL session is opened first and stays open while the inner DATA session runs
        // the recreation, so both connections are held for the whole call.
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, metamodelSession ->
                openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
                    try {
                        getSecadmin().recreateReportSynonyms(userName, revokeUnused, absolutelyAvailable);
                        // Read right after the recreation inside the same callback, so the
                        // returned text follows that call; if the recreation throws, no debug text
                        // is returned.
                        return getSecadmin().getDebugText("B");
                    } catch (SecadminException e) {
                        throw new RepositoryException(
                                String.format("Ошибка пересоздания синонимов для отчёта у пользователя %s", userName),
                                e
                        );
                    }
                }));
    }

}
