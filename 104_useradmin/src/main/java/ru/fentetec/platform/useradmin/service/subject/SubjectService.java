/*
 * Looks up subjects in the repository and turns them into tree nodes for display. get fetches one
 * subject by id and returns null when the repository finds nothing. children expands a list of
 * subjects by one level: it picks the group or user relation from each subject's type, then marks
 * each child with its parent and with whether it has children of its own. Only get wraps
 * RepositoryException into SubjectException; children passes repository errors through unchanged.
 */
package ru.fentetec.platform.useradmin.service.subject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.SubjectNode;
import ru.fentetec.platform.useradmin.orm.repository.SubjectRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.subject.exception.SubjectException;
import ru.fentetec.platform.useradmin.transformer.subject.SubjectNodeTransformer;

/**
 * Сервис для работы с пользователями и группами, а также с отношениями между ними.
 */
@Service
public class SubjectService {

  private static final Logger log = LoggerFactory.getLogger(SubjectService.class);

  private final SubjectRepository subjectRepository;
  private final SubjectNodeTransformer subjectNodeTransformer;

  @SuppressWarnings("TypeMayBeWeakened")
  public SubjectService(final SubjectRepository subjectRepository,
                        final SubjectNodeTransformer subjectNodeTransformer) {
    this.subjectRepository = subjectRepository;
    this.subjectNodeTransformer = subjectNodeTransformer;
  }

  /**
   * Позволяет получить участника.
   */
  public Subject get(final String subjectId) throws SubjectException {
    log.info("Get subject '{}'", subjectId);
    IUser user;
    try {
      // A repository failure is rethrown as SubjectException, keeping the original exception as
      // the cause.
      user = subjectRepository.get(subjectId);
    }
    catch (RepositoryException e) {
      throw new SubjectException(e.getMessage(), e);
    }
    // A missing subject is not an error here: the method returns null, so callers must check for
    // it.
    if (user == null) {
      log.info("Subject '{}' not found", subjectId);
      return null;
    }
    log.info("Subject '{}' is found", subjectId);
    return subjectNodeTransformer.transform(user);
  }

  /**
   * Метод возвращает дочерние узлы для указанных участников.
   */
  public List<SubjectNode> children(final List<Subject> subjects) {
    // Children of all the given subjects go into one flat list, in the order of the input. A child
    // found under two parents appears once per parent.
    var allChildren = new ArrayList<SubjectNode>();

    for (var subject : subjects) {
      var children = getChildren(subject);

      for (var child : children) {
        child.setParent(subject);
        // Each child costs one more repository query. A subject with 5 children therefore needs 6
        // queries: one for the list and one per child.
        boolean haveChildren = haveChildren(child);
        child.setHaveChildren(haveChildren);
      }
      allChildren.addAll(children);
    }

    return allChildren;
  }

  /**
   * Метод возвращает список дочерних участников относительно предка.
   */
  private List<SubjectNode> getChildren(final Subject subject) {
    String subjectShortName = subject.getMain().getShortName();

    // Any type other than GROUP, including null, is treated as a user.
    if (subject.getType() == SubjectType.GROUP) {
      return getGroupsChildren(subjectShortName);
    }
    return getUsersChildren(subjectShortName);
  }

  /**
   * Метод получения дочерних узлов для текущей группы
   */
  private List<SubjectNode> getGroupsChildren(final String groupShortName) {
    return subjectRepository
        .getGroupsChildren(groupShortName)
        .stream()
        .map(subjectNodeTransformer::transform)
        .collect(Collectors.toList());
  }

  /**
   * Метод получения дочерних узлов для текущего пользователя
   */
  private List<SubjectNode> getUsersChildren(final String userShortName) {
    return subjectRepository
        .getUsersChildren(userShortName)
        .stream()
        .map(subjectNodeTransformer::transform)
        .collect(Collectors.toList());
  }

  /**
   * Метод проверки наличия дочерних участников
   */
  private boolean haveChildren(final Subject subject) {
    String subjectShortName = subject.getMain().getShortName();

    if (subject.getType() == SubjectType.GROUP) {
      // The full child list is loaded only to check that it is not empty.
      return subjectRepository.getGroupsChildren(subjectShortName).size() > 0;
    }
    return subjectRepository.getUsersChildren(subjectShortName).size() > 0;
  }
}
