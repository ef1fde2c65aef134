/*
 * Group-access repository: each public method opens a session on the DATA connection through the
 * inherited openSession and calls the security-admin layer inside it. The read methods get, list
 * and listByPage go through getUadmDao and return groups typed as IUser. The write methods create,
 * edit and delete go through getSecadmin and return nothing. A SecadminException raised inside the
 * session is rethrown as a RepositoryException that carries a message naming the failed operation
 * and keeps the original exception as its cause, so callers handle one exception type.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.Collection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

/**
 * Репозиторий групп доступа.
 */
@Repository
public class GroupRepository extends AbstractRepository {
    private static final Logger log = LoggerFactory.getLogger(GroupRepository.class);

    public GroupRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    /**
     * Returns the group with the given id, or null when the DAO finds none. The null case is only
     * logged at trace level and does not raise an exception, so callers must check the result.
     */
    public IUser get(String id) throws RepositoryException {
        log.trace("Get group '{}'", id);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            IUser entity;
            try {
                entity = getUadmDao().getGroup(id);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения группы доступа.", e);
            }

            if (entity == null) {
                log.trace("Group '{}' not found", id);
            } else {
                log.trace("Group '{}' is found", id);
            }

            return entity;
        });
    }

    /**
     * Returns whatever the DAO's no-argument getGroups yields, with no paging or filtering.
     */
    public Collection<IUser> list() throws RepositoryException {
        log.trace("Get all groups");
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getUadmDao().getGroups();
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения групп доступа.", e);
            }
        });
    }

    /**
     * Passes the page number, page size, criteria set, search text and sort arguments to the DAO
     * unchanged and adds null as the final argument. None of these values is checked here, so a
     * null or out-of-range page reaches the DAO as given.
     */
    public Collection<IUser> listByPage(Integer numPage, Integer pageSize, Set<String> criterias, String searchText, String order, String desc) throws RepositoryException {
        log.trace("Get groups by page: " + numPage);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getUadmDao().getGroups(numPage, pageSize, criterias, searchText, order, desc, null);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения групп доступа.", e);
            }
        });
    }

    /**
     * Creates a group with the given id and name. The two further arguments of createGroup are
     * passed as null.
     */
    public void create(String id, String name) throws RepositoryException {
        log.trace("Create group");
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().createGroup(id, name, null, null);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка создания группы доступа.", e);
            }
        });
    }

    /**
     * Sends the short name, full name, description and OS user of the given object to editGroup. A
     * null group fails with a NullPointerException in the log call, before any session is opened.
     */
    public void edit(IUser group) throws RepositoryException {
        log.trace("Edit group '{}'", group.getShortName());
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().editGroup(group.getShortName(), group.getFullName(), group.getDescription(), group.getOsUser());
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка редактирования группы доступа.", e);
            }
        });
    }

    /**
     * Deletes the group with this id through the security-admin object, not through the DAO that
     * the read methods use.
     */
    public void delete(String id) throws RepositoryException {
        log.trace("Delete group '{}'", id);
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().deleteGroup(id);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка удаления группы доступа.", e);
            }
        });
    }
}
