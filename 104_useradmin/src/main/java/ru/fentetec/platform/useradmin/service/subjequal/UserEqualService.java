package ru.fentetec.platform.useradmin.service.subjequal;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.Subjects;
import ru.fentetec.platform.useradmin.model.subject.user.UserTrust;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.repository.UserEqualRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualDataException;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualException;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualIncorrectException;
import ru.fentetec.platform.useradmin.transformer.subject.SubjectTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.UserTransformer;

/**
 * Service for the groups a user belongs to and for temporary rights copied between users.
 * Repository failures are rethrown as SubjEqualDataException with the original message and cause.
 */
@Service
@AllArgsConstructor
public class UserEqualService {
    /**
     * Логгер.
     */
    private static final Logger log = LoggerFactory.getLogger(UserEqualService.class);
    /**
     * Репозиторий для работы с пользователем.
     */
    private final UserEqualRepository userEqualRepository;
    /**
     * Трансформер для субъектов.
     */
    private final SubjectTransformer subjectTransformer;
    /**
     * Трансформер для пользователей.
     */
    private final UserTransformer userTransformer;

    /**
     * Получить списка групп, в которых состоит пользователь.
     *
     * @param subjectName - субъект, для которого ищем группы.
     * @return {@link Subjects}
     * @throws SubjEqualException – при ошибке
     */
    public Subjects getGroups(String subjectName) throws SubjEqualException {
        log.info("Get group equals {}", subjectName);
        Collection<SubjEqualEntity> se;
        try {
            se = userEqualRepository.getGroups(subjectName.toUpperCase());
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
        log.info("Found {} group equals", se.size());
        // Groups are taken from getEqual of each link, with the user on the other side.
        List<Subject> subjectList = se.stream()
            .map(SubjEqualEntity::getEqual)
            .map(subjectTransformer::transform)
            .collect(Collectors.toList());
        Subjects result = new Subjects();
        result.setList(subjectList);
        result.setTotalRows(subjectList.size());
        return result;
    }

    /**
     * Получить список пользователей, для которых можно получить временные права данного пользователя.
     *
     * @param subjectName - зависимый субъект
     * @return {@link Subjects}
     * @throws SubjEqualException – при ошибке
     */
    public Subjects getUsers(String subjectName) throws SubjEqualException {
        log.info("Get user equals {}", subjectName);
        Collection<IUser> users;
        try {
            // Here the repository returns users directly, so they go through the user transformer,
            // not the subject one.
            users = userEqualRepository.geTemporaryUserRights(subjectName.toUpperCase());
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
        log.info("Found {} user equals", users.size());
        List<Subject> subjectList = users.stream()
            .map(userTransformer::transform)
            .collect(Collectors.toList());
        Subjects result = new Subjects();
        result.setList(subjectList);
        result.setTotalRows(subjectList.size());
        return result;
    }

    /**
     * Получить список общих групп пользователей.
     *
     * @param usernames - пользователи.
     * @return {@link Subjects}
     * @throws SubjEqualIncorrectException – при некорректных именах пользователей.
     * @throws SubjEqualException          – при ошибке
     */
    public Subjects getGeneralUserGroups(List<String> usernames) throws SubjEqualException {
        // Only a null list is rejected. An empty list skips the loop, leaves the map empty and so
        // gives an empty result.
        if (usernames == null) {
            throw new SubjEqualIncorrectException("Не заданно не одного имени пользователя.");
        }
        log.info("Get group equals {}", usernames);
        Map<String, Collection<SubjEqualEntity>> userGroups = new HashMap<>();
        // Each user's groups include the hierarchy. A group is general when its count equals the
        // number of names. For example, A {G1, G2}, B {G1} and C {G1, G2} count G1 = 3 and G2 = 2,
        // so with three names only G1 remains. This relies on no single user's collection
        // repeating a group, and on the same group comparing equal across users. The result is
        // sorted by short name, so its order does not depend on HashMap iteration.
        for (String username : usernames) {
            // One blank name fails the whole request, and groups already fetched for earlier names
            // are discarded.
            if (Strings.isNullOrEmpty(username)) {
                throw new SubjEqualIncorrectException(String.format(
                    "Не задано короткое имя у пользователя %s", username));
            }
            try {
                userGroups.put(username, userEqualRepository.getGroupsWithHierarchy(username.toUpperCase()));
            } catch (RepositoryException e) {
                throw new SubjEqualDataException(e.getMessage(), e);
            }
        }
        // общие группы - те, что встретились у каждого из пользователей
        List<Subject> subjectList = userGroups
            .entrySet()
            .stream()
            .flatMap(x -> x.getValue().stream().map(SubjEqualEntity::getEqual))
            .collect(
                Collectors.toMap(
                    x -> x,
                    x -> 1,
                    Integer::sum)
                )
            .entrySet()
            .stream()
            .filter(x -> x.getValue().equals(usernames.size()))
            .map(Map.Entry::getKey)
            .map(subjectTransformer::transform)
            .sorted(Comparator.comparing(subject -> subject.getMain().getShortName()))
            .collect(Collectors.toList());
        log.info("Found {} general groups", subjectList.size());
        Subjects result = new Subjects();
        result.setList(subjectList);
        result.setTotalRows(subjectList.size());
        return result;
    }

    /**
     * Добавить список групп в состав пользователя.
     *
     * @param username - пользователь.
     * @param groups   - список групп.
     * @throws SubjEqualException – при ошибке
     */
    public void addGroupsToUser(String username, List<Subject> groups) throws SubjEqualException {
        log.info("Add groups to user '{}'", username);
        try {
            userEqualRepository.addGroupsToUser(username, groups);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Удалить список групп из состава пользователя.
     *
     * @param username - пользователь.
     * @param groups   - список групп.
     * @throws SubjEqualException – при ошибке
     */
    public void deleteGroupsFromUser(String username, List<Subject> groups) throws SubjEqualException {
        log.info("Delete groups from user '{}'", username);
        try {
            userEqualRepository.deleteGroupsFromUser(username, groups);
        } catch (RepositoryException e) {
            throw new SubjEqualDataException(e.getMessage(), e);
        }
    }

    /**
     * Добавить временный доступ пользователей к данному пользователю.
     *
     * @param username   - пользователь зависимый, которому дают права.
     * @param usersTrust - пользователи, которые даю права.
     * @throws SubjEqualException – при ошибке
     */
    public void addCopyRights(String username, Collection<UserTrust> usersTrust) throws SubjEqualException {
        log.info("Add copy rights to user '{}'", username);
        // Each trust is stored with its own repository call, with its included and excluded
        // subjects reduced to their main short names. The first failure stops the loop, and trusts
        // already added are not undone by this method.
        for (UserTrust userTrust : usersTrust) {
            List<String> included = userTrust.getIncluded().stream()
                .map(x -> x.getMain().getShortName())
                .collect(Collectors.toList());
            List<String> excluded = userTrust.getExcluded().stream()
                .map(x -> x.getMain().getShortName())
                .collect(Collectors.toList());
            try {
                userEqualRepository.addCopyRights(username, userTrust, included, excluded);
            } catch (RepositoryException e) {
                throw new SubjEqualDataException(e.getMessage(), e);
            }
        }
    }

    /**
     * Удалить временный доступ от переданных пользователей.
     *
     * @param usersTrust - пользователи, которые даю права.
     * @param username   - пользователь зависимый, которому удаляют права.
     * @throws SubjEqualException – при ошибке
     */
    public void revokeCopyRights(Collection<Subject> usersTrust, String username) throws SubjEqualException {
        log.info("Delete copy rights from user '{}'", username);
        // The trusting users come first in this method's arguments, while the repository takes the
        // dependent user first. The first failure stops the loop, and earlier revocations are not
        // undone by this method.
        for (Subject user : usersTrust) {
            try {
                userEqualRepository.revokeCopyRights(username, user);
            } catch (RepositoryException e) {
                throw new SubjEqualDataException(e.getMessage(), e);
            }
        }
    }
}
