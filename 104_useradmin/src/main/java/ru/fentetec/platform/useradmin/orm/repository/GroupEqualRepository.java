/*
 * Reads and changes the membership links between groups and between users and groups, stored as
 * SubjEqualEntity rows that link a subject to an equal and record an owner subject. The queries
 * run HQL in a DATA session callback, fetch the linked subjects eagerly with JOIN FETCH and drop
 * rows whose checked properties contain '|KERNEL'. The change methods skip empty lists, then in
 * one DATA session callback call changeGroupWithGroup or changeGroupWithUser on the security
 * administrator once per item, with ADD or REMOVE. SecadminException from those calls is rethrown
 * as RepositoryException, which is unchecked, so it can leave the forEach lambdas and stops the
 * remaining items.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class GroupEqualRepository  extends AbstractRepository {

    private static final Logger log = LoggerFactory.getLogger(GroupEqualRepository.class);

    public GroupEqualRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    /**
     * Получить список групп, которые входят в данную группу
     *
     * @return список связей групп
     */
    public Collection<SubjEqualEntity> getGroups(String groupName) throws RepositoryException {
        log.trace("Get group equals '{}'", groupName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            // Returns rows whose equal is groupName and whose subject is a different group that is
            // also the row's owner. locate gives 0 when '|KERNEL' is absent and coalesce turns
            // null properties into 0, so if groupName's own properties contain the marker the
            // result is empty.
            return session.createQuery(
                            "FROM SubjEqualEntity se " +
                                    "JOIN FETCH se.id.equal " +
                                    "JOIN FETCH se.id.subject " +
                                    "JOIN FETCH se.ownerSubject " +
                                    "WHERE se.id.equal.shortName = :id " +
                                    "AND se.id.subject.shortName != :id " +
                                    "AND se.id.subject = se.ownerSubject " +
                                    "AND se.id.subject.type = 'G' " +
                                    "AND coalesce(locate('|KERNEL', se.id.equal.properties), 0) = 0",
                            SubjEqualEntity.class
                    )
                    .setParameter("id", groupName)
                    .getResultList();
        });

    }

    /**
     * Получить список владельцев для групп
     *
     * @return список владельцев
     */
    public Collection<SubjEqualEntity> getGroupsOwners(List<String> groups) throws RepositoryException {
        log.trace("Get subgroups '{}'", groups);
        // Runs one getGroupOwners query per name, each through its own openSession call,
        // concatenates the rows in input order and removes duplicates by equals; an empty list
        // gives an empty result without any query.
        return groups.stream()
                .map(this::getGroupOwners)
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Получить список пользователей, которые входят в данную группу, кроме текущего пользователя
     *
     * @return список связей пользователей
     */
    public Collection<SubjEqualEntity> getUsers(String groupName) throws RepositoryException {
        log.trace("Get user equals '{}'", groupName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            // The current user is excluded from the result, so a null current user stops the call
            // before the query instead of reaching the comparison.
            String currentUser = getSecadmin().getCurrentUser();
            if (currentUser == null) {
                throw new RepositoryException("Ошибка получения списка пользователей, которые входят в группу.");
            }
            // lockStatus is coalesced to a blank so users with no status stay in the result; a
            // null status inside NOT IN would otherwise be unknown and drop them. The '|KERNEL'
            // check applies to the member user, not to the group.
            return session.createQuery(
                            "FROM SubjEqualEntity se " +
                                    "JOIN FETCH se.id.equal " +
                                    "JOIN FETCH se.id.subject " +
                                    "JOIN FETCH se.ownerSubject " +
                                    "WHERE se.id.equal.shortName = :id " +
                                    "AND se.id.subject = se.ownerSubject " +
                                    "AND se.id.subject.type = 'U' " +
                                    "AND se.id.subject.shortName != :currentUser " +
                                    "AND coalesce(se.id.subject.lockStatus, ' ') NOT IN ('DELETED','TO_DELETE') " +
                                    "AND coalesce(locate('|KERNEL', se.id.subject.properties), 0) = 0",
                            SubjEqualEntity.class
                    )
                    .setParameter("id", groupName)
                    .setParameter("currentUser", currentUser)
                    .getResultList();
        });

    }

    /**
     * Получить список владельцев для группы
     *
     * @return список владельцев
     */
    public Collection<SubjEqualEntity> getGroupOwners(String groupName) throws RepositoryException {
        log.trace("Get group owners '{}'", groupName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            // Opposite direction to getGroups: groupName is both subject and owner, and the equal
            // is a different group; rows are sorted by that group's short name, and the '|KERNEL'
            // check applies to groupName itself.
            return session.createQuery(
                            "FROM SubjEqualEntity se " +
                                    "JOIN FETCH se.id.equal " +
                                    "JOIN FETCH se.id.subject " +
                                    "JOIN FETCH se.ownerSubject " +
                                    "WHERE se.id.subject.shortName = :id " +
                                    "AND se.id.equal.shortName != :id " +
                                    "AND se.ownerSubject.shortName = :id " +
                                    "AND se.id.equal.type = 'G' " +
                                    "AND coalesce(locate('|KERNEL', se.id.subject.properties), 0) = 0 " +
                                    "order by se.id.equal.shortName",
                            SubjEqualEntity.class
                    )
                    .setParameter("id", groupName)
                    .getResultList();
        });

    }

    /**
     * Takes plain names, unlike the Subject lists of the other change methods; each name goes to
     * changeGroupWithGroup as the first argument, with groupName second.
     */
    public void addGroupsToGroup(String groupName, List<String> groups) throws RepositoryException {
        if (groups.isEmpty()) {
            return;
        }
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            // Stops at the first failing name; names before it have already been sent to
            // changeGroupWithGroup.
            groups.forEach(group -> addGroupToGroup(groupName, group));
        });
    }

    /**
     * Swaps the roles used by addGroupsToGroup: for group 'A' with subjects 'B' and 'C' the calls
     * are changeGroupWithGroup('A', 'B', ADD), then ('A', 'C', ADD).
     */
    public void addGroupsToGroupOwner(String groupName, List<Subject> groups) throws RepositoryException {
        if (groups.isEmpty()) {
            return;
        }
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            groups.forEach(group -> addGroupToGroup(group.getMain().getShortName(), groupName));
        });
    }

    /**
     * Removal with the argument order of addGroupsToGroup: each subject's short name first,
     * groupName second; each Subject must return a non-null getMain().
     */
    public void deleteGroupsFromGroup(String groupName, List<Subject> groups) throws RepositoryException {
        if (groups.isEmpty()) {
            return;
        }
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            groups.forEach(group -> {
                deleteGroupToGroup(groupName, group.getMain().getShortName());
            });
        });
    }

    /**
     * Removal counterpart of addGroupsToGroupOwner: groupName goes first and each subject's short
     * name second.
     */
    public void deleteGroupsFromGroupOwner(String groupName, List<Subject> groups) throws RepositoryException {
        if (groups.isEmpty()) {
            return;
        }
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            groups.forEach(group -> deleteGroupToGroup(group.getMain().getShortName(), groupName));
        });
    }

    /**
     * Calls changeGroupWithUser with the user's short name from getMain(), then groupName, with
     * ADD, once per subject in list order.
     */
    public void addUsersToGroup(String groupName, List<Subject> users) throws RepositoryException {
        if (users.isEmpty()) {
            return;
        }
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            users.forEach(user -> addUserToGroup(user.getMain().getShortName(), groupName));
        });
    }

    /**
     * Same per-user argument order as addUsersToGroup, with REMOVE.
     */
    public void deleteUsersFromGroup(String groupName, List<Subject> users) throws RepositoryException {
        if (users.isEmpty()) {
            return;
        }
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            users.forEach(user -> deleteUserToGroup(user.getMain().getShortName(), groupName));
        });
    }

    /**
     * Declares no throws clause yet throws RepositoryException, which compiles only because that
     * exception is unchecked; this is what lets the forEach lambdas above call it.
     */
    private void addGroupToGroup(String sourceGroup, String destGroup) {
        log.trace("Add group '{}' to group '{}'", destGroup, sourceGroup);
        try {
            getSecadmin().changeGroupWithGroup(destGroup, sourceGroup, ChangeModeEnum.ADD);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    private void deleteGroupToGroup(String sourceGroup, String delGroup) throws RepositoryException {
        log.trace("Delete group '{}' from group '{}'", delGroup, sourceGroup);
        try {
            getSecadmin().changeGroupWithGroup(delGroup, sourceGroup, ChangeModeEnum.REMOVE);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    private void addUserToGroup(String user, String group) {
        log.trace("Add user '{}' to group '{}'", user, group);
        try {
            getSecadmin().changeGroupWithUser(user, group, ChangeModeEnum.ADD);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    private void deleteUserToGroup(String user, String group) throws RepositoryException {
        log.trace("Delete user '{}' from group '{}'", user, group);
        try {
            getSecadmin().changeGroupWithUser(user, group, ChangeModeEnum.REMOVE);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }
}
