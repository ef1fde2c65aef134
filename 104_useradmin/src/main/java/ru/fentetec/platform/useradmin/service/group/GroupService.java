/*
 * Handles listing, paging, fetching, creating, editing and deleting access groups through
 * GroupRepository. GroupTransformer converts between the repository's IUser and the Group model in
 * both directions. Every RepositoryException is rethrown as GroupDataException, which keeps the
 * original message and cause. Missing input is rejected with GroupIncorrectException before the
 * repository is called.
 */
package ru.fentetec.platform.useradmin.service.group;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.details.MainInformation;
import ru.fentetec.platform.useradmin.model.subject.group.Group;
import ru.fentetec.platform.useradmin.model.subject.group.Groups;
import ru.fentetec.platform.useradmin.orm.repository.GroupRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.group.exception.GroupDataException;
import ru.fentetec.platform.useradmin.service.group.exception.GroupException;
import ru.fentetec.platform.useradmin.service.group.exception.GroupIncorrectException;
import ru.fentetec.platform.useradmin.transformer.subject.group.GroupTransformer;

@Service
public class GroupService {
    private static final Logger log = LoggerFactory.getLogger(GroupService.class);

    private final GroupRepository groupRepository;
    private final GroupTransformer groupTransformer;

    public GroupService(
        final GroupRepository groupRepository,
        final GroupTransformer groupTransformer
    ) {
        this.groupRepository = groupRepository;
        this.groupTransformer = groupTransformer;
    }

    /**
     * Converts every IUser the repository returns into a Group, in the repository's order.
     */
    public List<Group> list() throws GroupException {
        log.info("Get all groups");
        Collection<IUser> groups;

        try {
            groups = groupRepository.list();
        } catch (RepositoryException e) {
            throw new GroupDataException(e.getMessage(), e);
        }

        log.info("Found {} groups", groups.size());
        return groups.stream().map(groupTransformer::transform).collect(Collectors.toList());
    }

    /**
     * The paging, search and sort arguments go to the repository unchanged, so any checks on them
     * happen there.
     */
    public Groups listByPage(Integer page, Integer size, Set<String> searchFields, String searchText, String sortBy,
                                 String orderType) throws GroupException {
        log.info("Get groups by page: "+page);
        Collection<IUser> groups;

        try {
            groups = groupRepository.listByPage(page, size, searchFields, searchText, sortBy, orderType);
        } catch (RepositoryException e) {
            throw new GroupDataException(e.getMessage(), e);
        }

        log.info("Found {} groups", groups.size());
        List<Group> groupList = groups.stream().map(groupTransformer::transform).collect(Collectors.toList());
        Groups result = new Groups();
        result.setList(groupList);
        // The total comes from the first row, so each transformed row must carry the full count.
        // For example, a page of 10 groups whose first has totalRows 57 gives 57, and an empty
        // page gives 0.
        result.setTotalRows(!groupList.isEmpty() ? groupList.get(0).getTotalRows() : 0);
        return result;

    }

    /**
     * A null or empty id is rejected before any lookup. The id is upper-cased first, so "adm"
     * looks up ADM. A group that is not found gives null, not an exception.
     */
    public Group get(String id) throws GroupException {
        if (Strings.isNullOrEmpty(id)) {
            throw new GroupIncorrectException("Идентификатор группы не задан.");
        }
        log.info("Get group '{}'", id);
        IUser group;

        try {
            group = groupRepository.get(id.toUpperCase());
        } catch (RepositoryException e) {
            throw new GroupDataException(e.getMessage(), e);
        }

        if (group == null) {
            log.info("Group '{}' not found", id);
            return null;
        }

        log.info("Group '{}' is found", id);
        return groupTransformer.transform(group);
    }

    /**
     * Passes only the short and full name to the repository. Nothing is checked here.
     */
    public void create(MainInformation mainInformation) throws GroupException {
        log.info("Create group {}", mainInformation);

        try {
            groupRepository.create(mainInformation.getShortName(), mainInformation.getFullName());
        } catch (RepositoryException e) {
            throw new GroupDataException(e.getMessage(), e);
        }

        log.info("Created group {}", mainInformation);
    }

    /**
     * A group with no main information is rejected. Otherwise it is converted back into an IUser
     * for the repository.
     */
    public void edit(Group group) throws GroupException {
        log.info("Edit group {}", group);
        if (group.getMain() == null) {
            throw new GroupIncorrectException("Отсутствует основная информация о группе доступа.");
        }

        try {
            groupRepository.edit(groupTransformer.transform(group));
        } catch (RepositoryException e) {
            throw new GroupDataException(e.getMessage(), e);
        }

        log.info("Edited group {}", group);
    }

    /**
     * Unlike get, delete passes the id unchanged and does not upper-case it.
     */
    public void delete(String id) throws GroupException {
        log.info("Delete group {}", id);

        try {
            groupRepository.delete(id);
        } catch (RepositoryException e) {
            throw new GroupDataException(e.getMessage(), e);
        }

        log.info("Deleted group {}", id);
    }
}
