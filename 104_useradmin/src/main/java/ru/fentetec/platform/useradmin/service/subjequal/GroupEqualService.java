package ru.fentetec.platform.useradmin.service.subjequal;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.Subjects;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.repository.GroupEqualRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualDataException;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualException;
import ru.fentetec.platform.useradmin.transformer.subject.SubjectTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.UserTransformer;

/**
 * Service for group membership and ownership links. Each repository call is wrapped so that a
 * RepositoryException is rethrown as SubjEqualDataException with the same message and cause.
 */
@Service
@AllArgsConstructor
public class GroupEqualService {
    /**
     * Логгер.
     */
    private static final Logger log = LoggerFactory.getLogger(GroupEqualService.class);
    /**
     * Репозиторий для работы с группами.
     */
    private final GroupEqualRepository groupEqualRepository;
    /**
     * Трансформер для субъектов.
     */
    private final SubjectTransformer subjectTransformer;
    /**
     * Трансформер для пользователей.
     */
    private final UserTransformer userTransformer;

    /**
     * Получить список групп в группе.
     *
     * @param groupName - имя группы.
     * @return {@link Subjects}
     * @throws SubjEqualException – при ошибке
     */
    public Subjects getGroups(String groupName) throws SubjEqualException {
        return getSubjects(groupName, SubjectType.GROUP);
    }

    /**
     * Получить список групп хозяев группы.
     *
     * @param groupName - имя группы.
     * @return {@link Subjects}
     * @throws SubjEqualException – при ошибке
     */
    public Subjects getGroupsOwners(String groupName) throws SubjEqualException {
        // Unlike getGroups, owners are read from the other side of the link; see getGroupOwners.
        return getGroupOwners(groupName);
    }

    /**
     * Добавить группу в группу.
     *
     * @param groupName - куда.
     * @param groups    - что.
     * @throws SubjEqualException – при ошибке
     */
    public void addGroupsToGroup(String groupName, List<Subject> groups) throws SubjEqualException {
        log.info("Add groups to group '{}'", groupName);
        try {
            // Only the short names of the main part are passed to the repository here. The other
            // add and delete methods hand over the Subject list as is. A null list or a subject
            // without a main part throws NullPointerException before the repository is called. An
            // empty list is passed on as an empty name list.
            List<String> copyGroups = groups.stream().map(group -> group.getMain().getShortName())
                .collect(Collectors.toList());
            groupEqualRepository.addGroupsToGroup(groupName, copyGroups);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Добавить хозяев группы в кому-то группу.
     *
     * @param groupName - куда.
     * @param groups    - что.
     * @throws SubjEqualException – при ошибке
     */
    public void addGroupsToGroupOwner(String groupName, List<Subject> groups) throws SubjEqualException {
        log.info("Add groups to group '{}'", groupName);
        try {
            groupEqualRepository.addGroupsToGroupOwner(groupName, groups);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Удалить группу из группы.
     *
     * @param groupName - откуда.
     * @param groups    - что.
     * @throws SubjEqualException – при ошибке
     */
    public void deleteGroupsFromGroup(String groupName, List<Subject> groups) throws SubjEqualException {
        log.info("Delete groups from group '{}'", groupName);
        try {
            groupEqualRepository.deleteGroupsFromGroup(groupName, groups);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Удалить хозяев из группы из группы.
     *
     * @param groupName - откуда.
     * @param groups    - что.
     * @throws SubjEqualException – при ошибке
     */
    public void deleteGroupsFromGroupOwner(String groupName, List<Subject> groups) throws SubjEqualException {
        log.info("Delete groups from group '{}'", groupName);
        try {
            groupEqualRepository.deleteGroupsFromGroupOwner(groupName, groups);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Получить список пользователей в группе.
     *
     * @param groupName - имя группы.
     * @return {@link Subjects}
     * @throws SubjEqualException – при ошибке
     */
    public Subjects getUsers(String groupName) throws SubjEqualException {
        return getSubjects(groupName, SubjectType.USER);
    }

    /**
     * Добавить пользователей в группу.
     *
     * @param groupName - группа.
     * @param users     - список пользователей.
     * @throws SubjEqualException – при ошибке
     */
    public void addUsersToGroup(String groupName, List<Subject> users) throws SubjEqualException {
        log.info("Add users to group '{}'", groupName);
        try {
            groupEqualRepository.addUsersToGroup(groupName, users);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Удалить пользователей в группе.
     *
     * @param groupName - группа.
     * @param users     - список пользователей.
     * @throws SubjEqualException – при ошибке
     */
    public void deleteUsersFromGroup(String groupName, List<Subject> users) throws SubjEqualException {
        log.info("Delete users from group '{}'", groupName);
        try {
            groupEqualRepository.deleteUsersFromGroup(groupName, users);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Получить список субъектов в группе.
     *
     * @param subjectName - имя группы.
     * @param subjectType - тип искомых субъектов.
     * @return {@link Subjects}
     * @throws SubjEqualException – при ошибке
     */
    private Subjects getSubjects(String subjectName, SubjectType subjectType) throws SubjEqualException {
        // The name is upper-cased only for this lookup, while the add and delete methods pass
        // names as given. A null name throws NullPointerException here rather than
        // SubjEqualDataException.
        log.info("Get {} equals '{}'", subjectType.toString().toLowerCase(), subjectName);
        Collection<SubjEqualEntity> se;
        try {
            // Any type other than GROUP takes the user branch.
            if (subjectType == SubjectType.GROUP) {
                se = groupEqualRepository.getGroups(subjectName.toUpperCase());
            } else {
                se = groupEqualRepository.getUsers(subjectName.toUpperCase());
            }
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
        log.info("Found {} {} equals", subjectType.toString().toLowerCase(), se.size());
        List<Subject> subjectList;
        // Both branches map the member side (getSubject) of each link. Only the transformer
        // differs, so groups and users each keep their own representation.
        if (subjectType == SubjectType.GROUP) {
            subjectList = se.stream()
                .map(SubjEqualEntity::getSubject)
                .map(subjectTransformer::transform)
                .collect(Collectors.toList());
        } else {
            subjectList = se.stream()
                .map(SubjEqualEntity::getSubject)
                .map(userTransformer::transform)
                .collect(Collectors.toList());
        }
        Subjects subjects = new Subjects();
        subjects.setList(subjectList);
        // There is no paging: total rows is just the list size, so three links give totalRows 3.
        subjects.setTotalRows(subjectList.size());
        return subjects;
    }

    /**
     * Получить список владельцев субъектов.
     *
     * @param groupName - имя группы.
     * @return {@link Subjects}
     * @throws SubjEqualException – при ошибке
     */
    private Subjects getGroupOwners(String groupName) throws SubjEqualException {
        log.info("Get group equals '{}'", groupName);
        Collection<SubjEqualEntity> se;
        try {
            // Owners are taken from getEqual, the opposite side to getSubjects, which reads
            // getSubject.
            se = groupEqualRepository.getGroupOwners(groupName.toUpperCase());
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
        log.info("Found {} equals", se.size());
        List<Subject> subjectList = se.stream()
            .map(SubjEqualEntity::getEqual)
            .map(subjectTransformer::transform)
            .collect(Collectors.toList());
        Subjects subjects = new Subjects();
        subjects.setList(subjectList);
        subjects.setTotalRows(subjectList.size());
        return subjects;
    }
}
