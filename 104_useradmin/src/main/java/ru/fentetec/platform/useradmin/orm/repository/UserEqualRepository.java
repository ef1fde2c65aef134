/*
 * Reads and changes a user's group memberships and copied rights on the DATA connection. The two
 * group queries use HQL over SubjEqualEntity. Temporary rights, membership changes and copy rights
 * go through the DAO and the secadmin object from the base class. Public mutators open a session
 * and call private helpers, which log and turn SecadminException into RepositoryException. The
 * membership helpers declare no checked exception yet throw it, so RepositoryException must be
 * unchecked, which lets them run inside forEach lambdas.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

import static ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName.DATA;

@Repository
public class UserEqualRepository extends AbstractRepository {

    private static final Logger log = LoggerFactory.getLogger(UserEqualRepository.class);

    public UserEqualRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    public Collection<SubjEqualEntity> getGroups(String userName) throws RepositoryException {
        log.trace("Get user equals {}", userName);
        // Keeps rows where the equal is a group ('G') other than the owner and the subject is
        // itself the owner. locate gives 0 when '|KERNEL' is absent, and coalesce turns a null
        // properties value into 0, so only groups whose properties contain '|KERNEL' are dropped.
        return openSession(DATA, session ->
                session.createQuery("FROM SubjEqualEntity se " +
                        "JOIN FETCH se.id.equal " +
                        "JOIN FETCH se.id.subject " +

                        "WHERE se.id.subject.shortName = :id " +
                        "AND se.id.equal != se.ownerSubject " +
                        "AND se.id.subject = se.ownerSubject " +
                        "AND se.id.equal.type = 'G' " +
                        "AND coalesce(locate('|KERNEL', se.id.equal.properties), 0) = 0", SubjEqualEntity.class)
                        .setParameter("id", userName)
                        .getResultList()
        );
    }

    public Collection<SubjEqualEntity> getGroupsWithHierarchy(String userName) throws RepositoryException {
        log.trace("Get groups with hierarchy of user {}", userName);
        // Uses the same filter as getGroups, minus the subject = ownerSubject condition, so rows
        // whose owner is a different subject are returned too.
        return openSession(DATA, session ->
                session.createQuery("FROM SubjEqualEntity se " +
                        "JOIN FETCH se.id.equal " +
                        "JOIN FETCH se.id.subject " +

                        "WHERE se.id.subject.shortName = :id " +
                        "AND se.id.equal != se.ownerSubject " +
                        "AND se.id.equal.type = 'G' " +
                        "AND coalesce(locate('|KERNEL', se.id.equal.properties), 0) = 0", SubjEqualEntity.class)
                        .setParameter("id", userName)
                        .getResultList()
        );
    }

    public Collection<IUser> geTemporaryUserRights(String subject) throws RepositoryException {
        log.trace("Get user equals {}", subject);
        return openSession(DATA, session -> {
            try {
                // The SecadminException message is reused as the RepositoryException message, with
                // the original kept as cause.
                return getUadmDao().geTemporaryUserRights(subject);
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    public void addGroupsToUser(String username, Collection<Subject> subjects) throws RepositoryException {
        // An empty collection returns before any session is opened.
        if (subjects.isEmpty()) {
            return;
        }

        openSession(DATA, session -> {
                // Each subject's main short name is used as the group name. The first failure
                // throws out of forEach, so the subjects after it are not processed.
                subjects.forEach(g -> addGroupToUser(username, g.getMain().getShortName()));
        });
    }

    public void deleteGroupsFromUser(String username, Collection<Subject> subjects) throws RepositoryException {
        if (subjects.isEmpty()) {
            return;
        }

        openSession(DATA, session -> {
                // Mirrors addGroupsToUser, with REMOVE mode in place of ADD.
                subjects.forEach(g -> deleteGroupFromUser(username, g.getMain().getShortName()));
        });
    }

    public void addCopyRights(String selfUser, Subject  ownerUser, Collection<String> included,
                              Collection<String> excluded) throws RepositoryException {
        // Resolves the owner Subject to its main short name and runs the private overload inside a
        // DATA session, so ownerUser must not be null.
        openSession(DATA, session -> { addCopyRights(selfUser, ownerUser.getMain().getShortName(), included, excluded); });
    }

    public void revokeCopyRights(String selfUser, Subject  ownerUser) throws RepositoryException {
        // Resolves the owner to its short name like addCopyRights, then revokes within a DATA
        // session.
        openSession(DATA, session -> { revokeCopyRights(selfUser, ownerUser.getMain().getShortName()); });
    }

    private void addCopyRights(String selfUser, String ownerUser, Collection<String> included ,
                               Collection<String> excluded ) throws RepositoryException {
        log.trace("Copy user rights '{}' to user '{}'", ownerUser, selfUser);
        try {
            // The included and excluded collections are passed through unchanged.
            getSecadmin().addCopyRights(selfUser, ownerUser, included, excluded);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    private void revokeCopyRights(String selfUser, String ownerUser) throws RepositoryException {
        log.trace("Delete user rights '{}' from user '{}'", ownerUser, selfUser);
        try {
            getSecadmin().removeCopyRights(selfUser, ownerUser);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    private void deleteGroupFromUser(String user, String group) {
        log.trace("Delete group '{}' from user '{}'", group, user);
        try {
            // Removal and addition share one secadmin call and differ only by the ChangeModeEnum
            // value.
            getSecadmin().changeGroupWithUser(user, group, ChangeModeEnum.REMOVE);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    private void addGroupToUser(String user, String group) {
        log.trace("Add group '{}' to user '{}'", group, user);
        try {
            // Same call as deleteGroupFromUser, in ADD mode.
            getSecadmin().changeGroupWithUser(user, group, ChangeModeEnum.ADD);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }
}
