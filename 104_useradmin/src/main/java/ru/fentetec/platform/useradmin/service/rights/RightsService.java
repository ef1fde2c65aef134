/*
 * Manages access rights of subjects (groups and users) to metadata objects of four kinds: classes,
 * criteria, methods and transitions. Reads come from RightsRepository and are turned into model
 * objects by the transformers. Writes sort incoming MetaObject arrays by kind and make one
 * repository call per kind, in a fixed order. Copy operations combine rights, group membership,
 * instance access and attribute access; the subject copy first edits the destination user's
 * profile and roles through UserService. Uploaded grp files, or grp entries inside zip archives,
 * are checked with the Grammar parser before their contents are loaded into the repository, and
 * repository failures are rethrown as RightsException with the original cause kept.
 */
package ru.fentetec.platform.useradmin.service.rights;

import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import ru.fentetec.platform.core.model.MetaClass;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaUsergroup;
import ru.fentetec.platform.useradmin.grammar.Grammar;
import ru.fentetec.platform.useradmin.grammar.ModelUsergroupListener;
import ru.fentetec.platform.useradmin.grammar.ParserError;
import ru.fentetec.platform.useradmin.model.access.Attributes;
import ru.fentetec.platform.useradmin.model.access.Instances;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.rights.CopyAccessData;
import ru.fentetec.platform.useradmin.model.rights.MetaObjectRights;
import ru.fentetec.platform.useradmin.model.rights.RightGroups;
import ru.fentetec.platform.useradmin.model.rights.Rights;
import ru.fentetec.platform.useradmin.model.rights.details.DebugInformation;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.SubjectRightsCopyOptions;
import ru.fentetec.platform.useradmin.model.subject.Subjects;
import ru.fentetec.platform.useradmin.model.subject.copy.CopyMode;
import ru.fentetec.platform.useradmin.model.subject.group.CopyGroupRightsProperties;
import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.AuthenticationInformation;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ClassRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.RightsEntity;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionRightsEntity;
import ru.fentetec.platform.useradmin.orm.repository.AccessByAttributeRepository;
import ru.fentetec.platform.useradmin.orm.repository.AccessByInstanceRepository;
import ru.fentetec.platform.useradmin.orm.repository.GroupEqualRepository;
import ru.fentetec.platform.useradmin.orm.repository.RightsRepository;
import ru.fentetec.platform.useradmin.orm.repository.SubjectRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;
import ru.fentetec.platform.useradmin.service.user.UserService;
import ru.fentetec.platform.useradmin.service.user.exception.UserException;
import ru.fentetec.platform.useradmin.service.user.exception.UserRoleException;
import ru.fentetec.platform.useradmin.transformer.rights.RightsCopyOptionsTransformer;
import ru.fentetec.platform.useradmin.transformer.rights.RightsTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.SubjectTransformer;

/**
 * Spring bean with no mutable state of its own. All collaborators are final fields assigned once
 * by the only constructor, so one instance can serve concurrent calls without shared changing
 * data.
 */
@Service
public class RightsService {
    private static final Logger log = LoggerFactory.getLogger(RightsService.class);

    /**
     * Store for the four kinds of rights (class, criteria, method, transition). Almost every
     * public method reads or writes through it.
     */
    private final RightsRepository rightsRepository;
    /**
     * Instance-level access store. It adds instances during group copy and also supplies the
     * callback handed to the repository's subject copy methods.
     */
    private final AccessByInstanceRepository accessByInstanceRepository;
    /**
     * Attribute-level access store, used only when group rights are copied to target groups.
     */
    private final AccessByAttributeRepository accessByAttributeRepository;
    private final SubjectRepository subjectRepository;
    /**
     * Group membership links. They are read to collect the source group's groups and written to
     * add those groups to each target.
     */
    private final GroupEqualRepository groupEqualRepository;
    /**
     * Loads and saves users when a subject copy includes the profile or the roles.
     */
    private final UserService userService;
    private final RightsTransformer rightsTransformer;
    private final SubjectTransformer subjectTransformer;
    /**
     * Turns SubjectRightsCopyOptions into the mask string that both repository copy methods take
     * instead of the options object.
     */
    private final RightsCopyOptionsTransformer rightsCopyOptionsTransformer;

    /**
     * Метод возвращает все права для группы ({@link Subject#getMain()})
     * ({@link Rights#getClasses()}, {@link Rights#getMethods()}, {@link Rights#getCriterias()} и
     * {@link Rights#getTransitions()}).
     *
     * @param name уникальное имя группы
     * @return права
     * @throws RightsException при любой непредвиденной ошибке
     */
    public Rights getAll(final String name) throws RightsException {
        log.info("Get all rights for '{}'", name);
        try {
            // The four queries run one after another with the same name. A RepositoryException
            // from any of them aborts before a Rights object is built, so callers never get a
            // partly filled result. This method differs from get only in calling the getAll*
            // queries.
            final Collection<ClassRightsEntity> classes = rightsRepository.getAllClassRights(name);
            final Collection<CriteriaRightsEntity> criterias = rightsRepository.getAllCriteriaRights(name);
            final Collection<MethodRightsEntity> methods = rightsRepository.getAllMethodRights(name);
            final Collection<TransitionRightsEntity> transitions = rightsRepository.getAllTransitionRights(name);

            final Rights result = new Rights();
            // Each kind is mapped entity by entity through the overloaded
            // RightsTransformer.transform, keeping repository order. An empty collection yields an
            // empty list, not null.
            result.setClasses(classes.stream()
                                     .map(rightsTransformer::transform)
                                     .collect(Collectors.toList()));
            result.setCriterias(criterias.stream()
                                         .map(rightsTransformer::transform)
                                         .collect(Collectors.toList()));
            result.setMethods(methods.stream()
                                     .map(rightsTransformer::transform)
                                     .collect(Collectors.toList()));
            result.setTransitions(transitions.stream()
                                             .map(rightsTransformer::transform)
                                             .collect(Collectors.toList()));

            return result;
        } catch (RepositoryException e) {
            // The repository message is kept as it is, so callers handle only RightsException yet
            // still see the underlying text and cause.
            throw new RightsException(e.getMessage(), e);
        }
    }

    /**
     * Метод возвращает права для группы ({@link Subject#getMain()})
     * ({@link Rights#getClasses()}, {@link Rights#getMethods()}, {@link Rights#getCriterias()} и
     * {@link Rights#getTransitions()}).
     *
     * @param name уникальное имя группы
     * @return права
     * @throws RightsException при любой непредвиденной ошибке
     */
    public Rights get(final String name) throws RightsException {
        log.info("Get rights for '{}'", name);
        try {
            // Same assembly as getAll, but from the get* queries. If Rights gains another kind,
            // both methods need the same extra step.
            final Collection<ClassRightsEntity> classes = rightsRepository.getClassRights(name);
            final Collection<CriteriaRightsEntity> criterias = rightsRepository.getCriteriaRights(name);
            final Collection<MethodRightsEntity> methods = rightsRepository.getMethodRights(name);
            final Collection<TransitionRightsEntity> transitions = rightsRepository.getTransitionRights(name);

            final Rights result = new Rights();
            result.setClasses(classes.stream()
                                     .map(rightsTransformer::transform)
                                     .collect(Collectors.toList()));
            result.setCriterias(criterias.stream()
                                         .map(rightsTransformer::transform)
                                         .collect(Collectors.toList()));
            result.setMethods(methods.stream()
                                     .map(rightsTransformer::transform)
                                     .collect(Collectors.toList()));
            result.setTransitions(transitions.stream()
                                             .map(rightsTransformer::transform)
                                             .collect(Collectors.toList()));

            return result;
        } catch (RepositoryException e) {
            throw new RightsException(e.getMessage(), e);
        }
    }

    /**
     * Метод возвращает группы, имеющие права доступа на объект.
     *
     * @param objectName имя объекта (класс, критерия и прочее)
     * @param className  имя класса, если <code>objectName</code> не класс
     * @param parentName имя родительского объекта для метода
     * @param type       код типа объекта
     * @return список групп имеющих права на доступ, обернутый в объект {@link Subjects}
     * @throws RightsException при любой непредвиденной ошибке
     */
    public Subjects getGroupsObjectRight(final String objectName,
                                         final String className,
                                         final String parentName,
                                         final String type) throws RightsException {
        // Only objectName is checked. className and parentName may be null when the chosen query
        // does not take them; a class lookup (type "0"), for example, uses objectName alone.
        if (objectName == null) {
            throw new RightsException("Имя объекта не заданно.");
        }
        log.info("Get groups right for '{}'", objectName);
        try {
            Collection<? extends RightsEntity> rightsEntities;
            // type is a string code: "0" selects the class query, "1" criteria, "2" method and "3"
            // transition; copyAccess passes MetaObjectType.getCode() here. Any other code gives an
            // empty Subjects rather than an error, and a null type makes the string switch throw
            // NullPointerException.
            switch (type) {
                case "0":
                    rightsEntities = rightsRepository.getGroupsClassRight(objectName);
                    break;
                case "1":
                    rightsEntities = rightsRepository.getGroupsCriteriaRight(objectName, className);
                    break;
                case "2":
                    // A method is looked up by its name, its class and its parent, so all three
                    // arguments go to the query.
                    rightsEntities = rightsRepository.getGroupsMethodRight(objectName, className, parentName);
                    break;
                case "3":
                    rightsEntities = rightsRepository.getGroupsTransitionRight(objectName, className);
                    break;
                default:
                    rightsEntities = Collections.emptyList();
                    break;
            }
            // Each right row carries its subject in its composite id, and that subject entity is
            // converted to the Subject model. There is no de-duplication, so the list has one
            // entry per returned row.
            final List<Subject> subjectList = rightsEntities.stream()
                                                            .map(rightsEntity -> rightsEntity.getId().getSubjectId())
                                                            .map(subjectTransformer::transform)
                                                            .collect(Collectors.toList());
            final Subjects result = new Subjects();
            result.setList(subjectList);
            // totalRows is simply the list size; nothing is paged here, so 3 returned rows give
            // totalRows 3.
            result.setTotalRows(subjectList.size());

            return result;
        } catch (RepositoryException e) {
            throw new RightsException(e.getMessage(), e);
        }
    }

    /**
     * Метод возвращает пользователей, имеющих права доступа на объект.
     *
     * @param objectName имя объекта (класс, критерия и прочее)
     * @param className  имя класса, если <code>objectName</code> не класс
     * @param parentName имя родительского объекта для метода
     * @param type       код типа объекта
     * @return список пользователей имеющих права на доступ, обернутый в объект {@link Subjects}
     * @throws RightsException при любой непредвиденной ошибке
     */
    public Subjects getUsersObjectRight(final String objectName,
                                        final String className,
                                        final String parentName,
                                        final String type) throws RightsException {
        // Mirror of getGroupsObjectRight using the users queries. The type codes, the null check
        // and the empty result for unknown codes are the same.
        if (objectName == null) {
            throw new RightsException("Имя объекта не заданно.");
        }
        log.info("Get users right for '{}'", objectName);
        try {
            Collection<? extends RightsEntity> rightsEntities;
            switch (type) {
                case "0":
                    rightsEntities = rightsRepository.getUsersClassRight(objectName);
                    break;
                case "1":
                    rightsEntities = rightsRepository.getUsersCriteriaRight(objectName, className);
                    break;
                case "2":
                    rightsEntities = rightsRepository.getUsersMethodRight(objectName, className, parentName);
                    break;
                case "3":
                    rightsEntities = rightsRepository.getUsersTransitionRight(objectName, className);
                    break;
                default:
                    rightsEntities = Collections.emptyList();
                    break;
            }
            // Subjects are taken from the id of each user right row, again one entry per row with
            // no de-duplication.
            final List<Subject> subjectList = rightsEntities.stream()
                                                            .map(rightsEntity -> rightsEntity.getId().getSubjectId())
                                                            .map(subjectTransformer::transform)
                                                            .collect(Collectors.toList());
            final Subjects result = new Subjects();
            result.setList(subjectList);
            result.setTotalRows(subjectList.size());

            return result;
        } catch (RepositoryException e) {
            throw new RightsException(e.getMessage(), e);
        }
    }

    /**
     * Метод устанавливает для группы ({@link Subject#getMain()}) права на объекты ({@link MetaObject}).
     *
     * @param metaObjects список объектов для которых необходимо добавить права
     * @param shortName уникальное имя группы
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void createRights(final List<MetaObject> metaObjects,
                             final String shortName) throws RightsException {
        // Converts the list to an array and delegates, so the list and array forms behave the
        // same. A null list fails here with NullPointerException.
        createRights(metaObjects.toArray(new MetaObject[0]), shortName);
    }

    /**
     * Метод устанавливает для группы ({@link Subject#getMain()}) права на объекты ({@link MetaObject}).
     *
     * @param metaObjects массив объектов для которых необходимо добавить права
     * @param shortName уникальное имя группы
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void createRights(final MetaObject[] metaObjects,
                             final String shortName) throws RightsException {
        log.info("Create group rights {}", metaObjects.length);
        try {
            // groupingBy splits the objects by type and throws NullPointerException if any object
            // has a null type. Example: [class A, method m, class B] gives CLASS -> [A, B] and
            // METHOD -> [m].
            Map<MetaObjectType, List<MetaObject>> groupedObjects = Arrays.stream(metaObjects)
                                                                         .collect(Collectors.groupingBy(MetaObject::getType));
            // getOrDefault supplies an empty list for kinds that are absent, so all four
            // repository calls are made every time, each possibly with an empty list. Objects of a
            // type other than these four are not passed on.
            final List<MetaObject> classObjects = groupedObjects.getOrDefault(MetaObjectType.CLASS, Collections.emptyList());
            final List<MetaObject> criteriaObjects = groupedObjects.getOrDefault(MetaObjectType.CRITERIA, Collections.emptyList());
            final List<MetaObject> methodObjects = groupedObjects.getOrDefault(MetaObjectType.METHOD, Collections.emptyList());
            final List<MetaObject> transitionObjects = groupedObjects.getOrDefault(MetaObjectType.TRANSITION, Collections.emptyList());

            // The calls run in the order class, criteria, method, transition. A failure in one
            // stops the rest, and nothing in this method reverts what earlier calls have written.
            rightsRepository.createClassRights(classObjects, shortName);
            rightsRepository.createCriteriaRights(criteriaObjects, shortName);
            rightsRepository.createMethodRights(methodObjects, shortName);
            rightsRepository.createTransitionRights(transitionObjects, shortName);
        } catch (RepositoryException e) {
            // The repository message follows a creation prefix, so the text tells a create failure
            // from a delete failure.
            throw new RightsException("Ошибка создания прав: " + e.getMessage(), e);
        }
    }

    /**
     * Метод удаляет для группы ({@link Subject#getMain()}) права на объекты ({@link MetaObject}).
     *
     * @param metaObjects список объектов для которых необходимо удалить права
     * @param shortName уникальное имя группы
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void deleteRights(final MetaObject[] metaObjects,
                             final String shortName) throws RightsException {
        log.info("Delete group rights {}", metaObjects.length);
        try {
            // Grouping and ordering match the array form of createRights: four kinds, each given a
            // possibly empty list, removed in the order class, criteria, method, transition.
            Map<MetaObjectType, List<MetaObject>> groupedObjects = Arrays.stream(metaObjects)
                                                                         .collect(Collectors.groupingBy(MetaObject::getType));
            final List<MetaObject> classObjects = groupedObjects.getOrDefault(MetaObjectType.CLASS, Collections.emptyList());
            final List<MetaObject> criteriaObjects = groupedObjects.getOrDefault(MetaObjectType.CRITERIA, Collections.emptyList());
            final List<MetaObject> methodObjects = groupedObjects.getOrDefault(MetaObjectType.METHOD, Collections.emptyList());
            final List<MetaObject> transitionObjects = groupedObjects.getOrDefault(MetaObjectType.TRANSITION, Collections.emptyList());

            rightsRepository.deleteClassRights(classObjects, shortName);
            rightsRepository.deleteCriteriaRights(criteriaObjects, shortName);
            rightsRepository.deleteMethodRights(methodObjects, shortName);
            rightsRepository.deleteTransitionRights(transitionObjects, shortName);
        } catch (RepositoryException e) {
            throw new RightsException("Ошибка удаления прав: " + e.getMessage(), e);
        }
    }

    /**
     * Метод устанавливает для группы ({@link Subject#getMain()}) права на классы из переданных объектов
     * ({@link MetaObject}); объекты других типов не учитываются.
     *
     * @param metaObjects список объектов для которых необходимо изменить права
     * @param shortName уникальное имя группы
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void changeRights(final MetaObject[] metaObjects,
                             final String shortName) throws RightsException {
        log.info("Change group rights {}", metaObjects.length);
        try {
            // Keeps only CLASS objects. For [class A, method m], only A reaches the repository and
            // m is dropped without notice.
            final List<MetaObject> classObjects = Arrays.stream(metaObjects)
                                                        .filter(metaObject -> metaObject.getType() == MetaObjectType.CLASS)
                                                        .collect(Collectors.toList());

            // Uses the same createClassRights call as createRights; the only difference is that
            // other kinds are skipped. The error text below is the creation one.
            rightsRepository.createClassRights(classObjects, shortName);
        } catch (RepositoryException e) {
            throw new RightsException("Ошибка создания прав: " + e.getMessage(), e);
        }
    }

    /**
     * Метод копирует права субъекта {@code sourceSubjectId} в субъект {@code destSubjectId}.
     *
     * @param sourceSubjectId            уникальное имя субъекта, из которого копируются права доступа
     * @param destSubjectId              уникальное имя субъекта, в который копируются права доступа
     * @param destSubjectDomain          домен пользователя
     * @param destSubjectNetworkName     сетевое имя пользователя
     * @param rightsCopyOptions          объект с параметрами копирования
     * @return {@link DebugInformation} отладочная информация копирования
     * @throws RightsException при непредвиденной ошибке
     */
    public DebugInformation copyRights(final String sourceSubjectId,
                                       final String destSubjectId,
                                       final String destSubjectDomain,
                                       final String destSubjectNetworkName,
                                       final SubjectRightsCopyOptions rightsCopyOptions) throws RightsException {
        // Guava's isNullOrEmpty rejects both null and "" for either id, and the options must be
        // present. Domain and network name are optional and matter only when roles are copied.
        if (com.google.common.base.Strings.isNullOrEmpty(sourceSubjectId) ||
            com.google.common.base.Strings.isNullOrEmpty(destSubjectId) || rightsCopyOptions == null) {
            throw new RightsException(String.format(
                    "Некорректно заданы субъекты '%s', '%s' участвующие в копировании прав или параметры копирования.",
                    sourceSubjectId,
                    destSubjectId));
        }
        log.info("Copy rights from '{}' to '{}'", sourceSubjectId, destSubjectId);

        // Profile and role copy runs first and saves the destination user through UserService
        // before any rights are copied. A later repository failure therefore leaves that user edit
        // in place, as far as this method is concerned.
        copyProfileAndRole(sourceSubjectId, destSubjectId, destSubjectDomain, destSubjectNetworkName, rightsCopyOptions);

        // The options are reduced to a mask string, which both repository copies take in place of
        // the options object.
        final String mask = rightsCopyOptionsTransformer.transform(rightsCopyOptions);
        try {
            // With copyHierarchy the repository's hierarchy copy is used and the copyGroups flag
            // is not passed. Otherwise the flat copy also receives that flag.
            if (rightsCopyOptions.isCopyHierarchy()) {
                return rightsRepository.copyHierarchyRights(sourceSubjectId,
                                                            destSubjectId,
                                                            mask,
                                                            accessByInstanceRepository::getMetaObjectRightsWithExistingInstance
                                                           );
            } else {
                return rightsRepository.copyRights(sourceSubjectId,
                                                   destSubjectId,
                                                   rightsCopyOptions.isCopyGroups(),
                                                   mask,
                                                   accessByInstanceRepository::getMetaObjectRightsWithExistingInstance
                                                  );
            }
        } catch (RepositoryException e) {
            throw new RightsException("Ошибка копирования прав: " + e.getMessage(), e);
        }
    }

    /**
     * Метод копирует права, группы, доступ к экземплярам и атрибутам группы в целевые группы.
     *
     * @param groupId                  уникальное имя группы, из которой копируются права доступа
     * @param copyGroupRightsProperties объект с параметрами копирования
     * @throws RightsException при непредвиденной ошибке
     */
    public void copyRights(final String groupId, final CopyGroupRightsProperties copyGroupRightsProperties) throws RightsException {
        // Stays empty unless the mode is SELECT. With NONE, every target still receives a
        // createRights call, just with an empty list.
        List<MetaObject> copyObject = new ArrayList<>();

        // Filled only for ALL, by reading the source group's rights once through get. The loop
        // below repeats the same mode check so that it uses this value only in that case.
        Rights allRights = null;
        // A null getCopyRights() or a null mode throws NullPointerException here. The helpers
        // below likewise dereference the groups, instances and attributes option blocks, so all
        // four must be present.
        switch (copyGroupRightsProperties.getCopyRights().getMode()) {
            case ALL:
                allRights = get(groupId);
                break;
            case SELECT:
                // SELECT takes the chosen items as they are; the fixed-size list from
                // Arrays.asList is only read afterwards.
                copyObject = Arrays.asList(copyGroupRightsProperties.getCopyRights().getItems());
                break;
            default:
                break;
        }

        // Groups, instances and attributes to copy are collected once from the source group before
        // the loop and reused for every target.
        final List<String> copyGroups = getCopyGroups(groupId, copyGroupRightsProperties);
        final List<Instances> copyInstances = getCopyInstances(groupId, copyGroupRightsProperties);
        final List<Attributes> copyAttributes = getCopyAttributes(groupId, copyGroupRightsProperties);

        // Each target gets the same four steps in order: add groups, create rights, add instances,
        // copy attributes. A failure stops the loop, so earlier targets are fully processed and
        // the current one only partly.
        for (String targetGroup : copyGroupRightsProperties.getTargetGroups()) {
            // Called for every target, even when copyGroups is empty because the mode is NONE.
            groupEqualRepository.addGroupsToGroup(targetGroup, copyGroups);

            // Mode ALL uses the Rights overload of createRights. SELECT and NONE use the list
            // overload, which for NONE receives the empty list.
            if (copyGroupRightsProperties.getCopyRights().getMode() == CopyMode.ALL) {
                createRights(allRights, targetGroup);
            } else {
                createRights(copyObject, targetGroup);
            }

            // For NONE copyInstances is already empty, so this check only makes the skip explicit.
            if (copyGroupRightsProperties.getCopyInstances().getMode() != CopyMode.NONE) {
                for (Instances instances : copyInstances) {
                    // Set.of rejects duplicate ids with IllegalArgumentException and null ids with
                    // NullPointerException, so each Instances entry needs distinct non-null ids.
                    // Under ALL, an entry can have no ids and then yields an empty set.
                    accessByInstanceRepository.addInstance(targetGroup,
                                                           instances.getClassId(),
                                                           Set.of(instances.getIds()));
                }
            }

            if (copyGroupRightsProperties.getCopyAttributes().getMode() != CopyMode.NONE) {
                for (Attributes attributes : copyAttributes) {
                    // Unlike instances, attributes are copied by naming both the source group and
                    // the target, together with the class and the object ids.
                    accessByAttributeRepository.copyAttributeFromSubject(groupId,
                                                                         targetGroup,
                                                                         attributes.getClassId(),
                                                                         List.of(attributes.getIds()));
                }
            }
        }
    }

    /**
     * Метод добавляет права доступа к объекту для множества групп.
     *
     * @param rightGroups объект с правом доступа и списком групп
     * @param objectName  имя объекта
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void createObjectRightForGroups(final RightGroups rightGroups,
                                           final String objectName) throws RightsException {
        // A null rightGroups is rejected before logging, because the log line reads its groups.
        if (rightGroups == null) {
            throw new RightsException("Право доступа групп не задано.");
        }
        log.info("Create object right for groups {}", rightGroups.getGroups());
        try {
            final MetaObjectRights metaObjectRights = rightGroups.getRight();
            // A missing right and a right without an element both end in the same error below.
            final MetaObject metaObject = metaObjectRights != null ? metaObjectRights.getElement() : null;
            if (metaObject == null) {
                // This RightsException is thrown inside the try but is not caught by the
                // RepositoryException handler, so the message reaches the caller unchanged.
                throw new RightsException("Отсутствует информация о праве доступа в правах доступа групп.");
            }

            final List<Subject> groups = rightGroups.getGroups();
            // The element's type picks the repository call. objectName identifies the object,
            // while className (and parentName for methods) come from the element. A type outside
            // the four cases does nothing, and a null type throws NullPointerException from the
            // enum switch.
            switch (metaObject.getType()) {
                case CLASS:
                    rightsRepository.createClassRightForGroups(groups, objectName);
                    break;
                case CRITERIA:
                    rightsRepository.createCriteriaRightForGroups(groups, objectName, metaObject.getClassName());
                    break;
                case METHOD:
                    rightsRepository.createMethodRightForGroups(groups,
                                                                objectName,
                                                                metaObject.getClassName(),
                                                                metaObject.getParentName());
                    break;
                case TRANSITION:
                    rightsRepository.createTransitionRightForGroups(groups, objectName, metaObject.getClassName());
                    break;
                default:
                    break;
            }
        } catch (RepositoryException e) {
            throw new RightsException("Ошибка создания права: " + e.getMessage(), e);
        }
    }

    /**
     * Метод удаляет права доступа к объекту для множества групп.
     *
     * @param rightGroups объект с правом доступа и списком групп
     * @param objectName  имя объекта
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void deleteObjectRightForGroups(final RightGroups rightGroups,
                                           final String objectName) throws RightsException {
        // Validation and dispatch mirror createObjectRightForGroups but call the delete
        // counterparts. Types outside the four cases are silently ignored here too.
        if (rightGroups == null) {
            throw new RightsException("Право доступа групп не задано.");
        }
        log.info("Delete object right for groups {}", rightGroups.getGroups());
        try {
            final MetaObjectRights metaObjectRights = rightGroups.getRight();
            final MetaObject metaObject = metaObjectRights != null ? metaObjectRights.getElement() : null;
            if (metaObject == null) {
                throw new RightsException("Отсутствует информация о праве доступа в правах доступа групп.");
            }

            final List<Subject> groups = rightGroups.getGroups();
            switch (metaObject.getType()) {
                case CLASS:
                    rightsRepository.deleteClassRightForGroups(groups, objectName);
                    break;
                case CRITERIA:
                    rightsRepository.deleteCriteriaRightForGroups(groups, objectName, metaObject.getClassName());
                    break;
                // A method right is identified by object name, class and parent together, so both
                // className and parentName are needed to find the right to remove.
                case METHOD:
                    rightsRepository.deleteMethodRightForGroups(groups,
                                                                objectName,
                                                                metaObject.getClassName(),
                                                                metaObject.getParentName());
                    break;
                case TRANSITION:
                    rightsRepository.deleteTransitionRightForGroups(groups, objectName, metaObject.getClassName());
                    break;
                default:
                    break;
            }
        } catch (RepositoryException e) {
            throw new RightsException("Ошибка удаления права: " + e.getMessage(), e);
        }
    }

    /**
     * Метод выдает переданные права всем группам, имеющим доступ к объекту.
     *
     * @param copyAccessData объект с правами доступа
     * @param objectName     имя объекта
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void copyAccess(final CopyAccessData copyAccessData, final String objectName) throws RightsException {
        // The checks run in order: data present, then element and objectName, then rights. Each
        // one throws its own message before any repository access.
        if (copyAccessData == null) {
            throw new RightsException("Отсутствует данные о копировании доступа.");
        }
        log.info("Copy access from '{}' to {}", objectName, copyAccessData.getRights());
        try {
            final MetaObject metaObject = copyAccessData.getMetaObject();
            // An empty objectName is rejected as well as null, because Guava's isNullOrEmpty
            // covers both.
            if (metaObject == null || Strings.isNullOrEmpty(objectName)) {
                throw new RightsException("Отсутствует информация об объекте из которого копируем доступ.");
            }
            if (copyAccessData.getRights() == null) {
                throw new RightsException("Отсутствуют права доступа.");
            }
            // Finds every group that currently holds a right on the object and takes each
            // subject's main short name. The element's type code is passed so that the string
            // switch in getGroupsObjectRight picks the matching query.
            final List<String> groups = getGroupsObjectRight(objectName,
                                                                  metaObject.getClassName(),
                                                                  metaObject.getParentName(),
                                                                  metaObject.getType().getCode()).getList().stream()
                                                                                                 .map(subject -> subject.getMain().getShortName())
                                                                                                 .collect(Collectors.toList());
            // Each such group receives all of copyAccessData's rights. If groups G1 and G2 can
            // reach the object and the rights hold one class and one method, both groups get those
            // two rights. A failure for one group stops the loop.
            for (final String objectGroup : groups) {
                createRights(copyAccessData.getRights(), objectGroup);
            }
        } catch (RepositoryException e) {
            throw new RightsException("Ошибка копирования доступа: " + e.getMessage(), e);
        }
    }

    /**
     * Метод устанавливает для группы ({@link Subject#getMain()}) права на объекты ({@link MetaObject}).
     *
     * @param rights    права, которые необходимо добавить
     * @param shortName уникальное имя группы
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void createRights(final Rights rights,
                             final String shortName) throws RightsException {
        log.info("Create group rights {}", rights);
        try {
            // The Rights lists go to the repository as they are, in the order class, criteria,
            // method, transition. A null rights argument throws NullPointerException at the first
            // call, after the log line.
            rightsRepository.createClassRights(rights.getClasses(), shortName);
            rightsRepository.createCriteriaRights(rights.getCriterias(), shortName);
            rightsRepository.createMethodRights(rights.getMethods(), shortName);
            rightsRepository.createTransitionRights(rights.getTransitions(), shortName);
        } catch (RepositoryException e) {
            throw new RightsException("Ошибка создания прав: " + e.getMessage(), e);
        }
    }

    /**
     * Метод осуществляет синтаксический анализ grp файла.
     *
     * @param fileName         имя grp файла для текста ошибки, может быть null
     * @param inputStream      поток, из которого считываются данные файла
     * @param usergroupListener {@link ModelUsergroupListener} прослушиватель разбора
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void validateGrpFile(final String fileName,
                                final InputStream inputStream,
                                final ModelUsergroupListener usergroupListener) throws RightsException {
        // A fresh Grammar is created on each call. The parse result is collected only in the
        // listener passed in, which upload reads afterwards.
        final Grammar grammar = new Grammar();
        try {
            // The stream is read here and is consumed on return. Callers that need the data again
            // open a second stream or keep a separate byte copy.
            grammar.parse(inputStream, usergroupListener);
        } catch (IOException e) {
            throw new RightsException("Ошибка чтения файла.", e);
        } catch (ParserError e) {
            // With fileName "a.grp" the message gets a part naming "a.grp" before the parser text.
            // With null, that part is left out and only the parser text follows.
            final String fileNameExceptionText = fileName == null ? "" : " в файле \"" + fileName + "\"";
            throw new RightsException("Синтаксическая ошибка" + fileNameExceptionText + ": " + e.getMessage(), e);
        }
    }

    /**
     * Метод делегирует работу методу {@link RightsService#upload(InputStream, boolean, MetaObjectTypeFilter)} с фильтром,
     * включающим все типы объектов.
     */
    public void upload(final InputStream inputStream,
                       final boolean replaceRights) throws RightsException {
        // All five show flags are set, so nothing is filtered. The three-argument upload consults
        // only the classes, methods, transitions and criteria flags.
        MetaObjectTypeFilter metaObjectTypeFilter = MetaObjectTypeFilter.builder()
                                                                        .showClasses(true)
                                                                        .showMethods(true)
                                                                        .showHiddenMethod(true)
                                                                        .showCriterions(true)
                                                                        .showTransitions(true)
                                                                        .build();
        upload(inputStream, replaceRights, metaObjectTypeFilter);
    }

    /**
     * Метод загружает данные из grp файла в репозиторий прав.
     * Перед загрузкой происходит валидация, используя метод {@link RightsService#validateGrpFile(String, InputStream, ModelUsergroupListener)}.
     *
     * @param inputStream         поток, из которого считываются данные файла
     * @param replaceRights       признак замещения прав при дублировании записей
     * @param metaObjectTypeFilter фильтр типов загружаемых объектов
     * @throws RightsException при любой непредвиденной ошибке
     */
    public void upload(final InputStream inputStream,
                       final boolean replaceRights,
                       final MetaObjectTypeFilter metaObjectTypeFilter) throws RightsException {
        log.info("Upload user group file{}", replaceRights ? ". Replace rights." : "");
        // Parsing and checking happen in one pass: the listener filled by validateGrpFile holds
        // the parsed model, so a syntax error aborts before anything is written.
        final ModelUsergroupListener listener = new ModelUsergroupListener();
        validateGrpFile(null, inputStream, listener);
        // Each kind whose flag is off is replaced by an empty list before storing. With
        // showMethods false, for example, the file's methods are dropped while its classes still
        // load.
        MetaUsergroup grp = listener.getMetaUsergroup();
        if (!metaObjectTypeFilter.isShowClasses()) {
            grp.setClasses(Collections.emptyList());
        }
        if (!metaObjectTypeFilter.isShowMethods()) {
            grp.setMethods(Collections.emptyList());
        }
        if (!metaObjectTypeFilter.isShowTransitions()) {
            grp.setTrans(Collections.emptyList());
        }
        if (!metaObjectTypeFilter.isShowCriterions()) {
            grp.setCriterias(Collections.emptyList());
        }
        // replaceRights is passed through unchanged; this method does not handle duplicates
        // itself.
        rightsRepository.upload(grp, replaceRights);
        log.info("Finish upload user group file{}", replaceRights ? ". Replace rights." : "");
    }

    /**
     * Асинхронный метод загрузки файла.
     *
     * @param inputStream         поток, из которого считываются данные файла
     * @param replaceRights       признак замещения прав при дублировании записей
     * @param metaObjectTypeFilter фильтр типов загружаемых объектов
     * @return завершенный CompletableFuture
     * @throws RightsException при любой непредвиденной ошибке
     */
    @Async
    public CompletableFuture<Void> uploadGroupFile(final InputStream inputStream,
                                                   final boolean replaceRights,
                                                   final MetaObjectTypeFilter metaObjectTypeFilter) throws RightsException {
        // When invoked through the Spring proxy with async support enabled, this runs on an
        // executor thread and the caller gets a future that completes when upload ends. A
        // RightsException then surfaces through that future rather than at the call site.
        upload(inputStream, replaceRights, metaObjectTypeFilter);
        // The future carries no value; it only signals completion.
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Метод создает список {@link InputStream} из массива {@link MultipartFile}, представленных в формате grp файлов.
     * Каждый файл проходит проверку на синтаксическую ошибку,
     * используя метод {@link RightsService#validateGrpFile(String, InputStream, ModelUsergroupListener)}, после чего
     * его поток добавляется в список.
     *
     * @param multipartFiles массив файлов
     * @return список потоков, из которых считываются данные файла
     */
    public List<InputStream> getGrpFilesInputStreams(final MultipartFile[] multipartFiles) throws RightsException {
        final ArrayList<InputStream> result = new ArrayList<>();
        for (final MultipartFile multipartFile : multipartFiles) {
            // The first stream is used only for validation and is closed by try-with-resources.
            // Validation reads it to the end, so a second, fresh stream is opened for the result.
            try (final InputStream inputStreamForValidate = multipartFile.getInputStream()) {
                validateGrpFile(multipartFile.getOriginalFilename(), inputStreamForValidate, new ModelUsergroupListener());
                // The streams returned stay open; the caller owns them and must close them.
                result.add(multipartFile.getInputStream());
            } catch (RightsException e) {
                // On a syntax error the streams collected so far are closed quietly before
                // rethrowing, so a bad third file does not leave the first two open.
                result.forEach(stream -> IOUtils.closeQuietly(stream));
                throw e;
            } catch (IOException e) {
                // An IOException from either getInputStream call gets the same cleanup and is then
                // wrapped in RightsException.
                result.forEach(stream -> IOUtils.closeQuietly(stream));
                throw new RightsException(e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * Метод создает список {@link InputStream} из массива {@link MultipartFile}, представленных в формате zip файлов.
     * Из каждого архива, используя {@link ZipInputStream}, читаются файлы с расширением grp,
     * проходят проверку на синтаксическую ошибку,
     * используя метод {@link RightsService#validateGrpFile(String, InputStream, ModelUsergroupListener)}, и
     * добавляются в список {@link InputStream}.
     *
     * @param multipartFiles массив файлов
     * @return список потоков, из которых считываются данные файла
     */
    public List<InputStream> getZipFilesInputStreams(final MultipartFile[] multipartFiles) throws RightsException {
        final ArrayList<InputStream> result = new ArrayList<>();
        for (final MultipartFile multipartFile : multipartFiles) {
            // Closing the ZipInputStream at the end of each archive also closes the multipart
            // stream it wraps.
            try (final ZipInputStream zipInputStream = new ZipInputStream(multipartFile.getInputStream())) {
                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // Directories and entries without a grp extension are skipped, and the
                    // comparison ignores case, so "A.GRP" qualifies. getNextEntry moves past the
                    // data of a skipped entry.
                    if (zipEntry.isDirectory() || !"grp".equalsIgnoreCase(FilenameUtils.getExtension(zipEntry.getName()))) {
                        continue;
                    }
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // IOUtils.copy reads the ZipInputStream only up to the end of the current
                    // entry, so out holds exactly that file, fully in memory.
                    IOUtils.copy(zipInputStream, out);

                    // Validation consumes its stream, so two independent byte-array streams are
                    // made from the same bytes. Closing a ByteArrayInputStream has no effect, so
                    // the returned streams hold no open resource.
                    final ByteArrayInputStream inputStreamForValidate = new ByteArrayInputStream(out.toByteArray());
                    final ByteArrayInputStream inputStreamForReturn = new ByteArrayInputStream(out.toByteArray());

                    // A syntax error throws RightsException, which is not caught here. It leaves
                    // the method at once, and the archive is still closed by try-with-resources.
                    validateGrpFile(zipEntry.getName(), inputStreamForValidate, new ModelUsergroupListener());
                    result.add(inputStreamForReturn);
                }
            } catch (IOException e) {
                throw new RightsException(e.getMessage(), e);
            }
        }

        // An archive without grp entries adds nothing, so the result can be empty without any
        // error.
        return result;
    }

    /**
     * Метод возвращает список {@link  InputStream} из массива {@link  MultipartFile},
     * либо в виде файлов с расширением zip {@link  RightsService#getZipFilesInputStreams(MultipartFile[])},
     * либо в виде файлов с расширением grp {@link  RightsService#getGrpFilesInputStreams(MultipartFile[])}.
     *
     * @param isZip          признак того, что загрузка ведется zip файлов
     * @param multipartFiles массив файлов
     * @return список потоков, из которых считываются данные файла
     */
    public List<InputStream> getMultiPartFilesInputStreams(final boolean isZip,
                                                           final MultipartFile[] multipartFiles) throws RightsException {
        // The format comes from isZip alone; no extension is checked here, because getFileNames
        // does that.
        if (isZip) {
            return getZipFilesInputStreams(multipartFiles);
        } else {
            return getGrpFilesInputStreams(multipartFiles);
        }
    }

    /**
     * Метод возвращает список имен файлов, предварительно проверив их расширения.
     *
     * @param multipartFiles массив загружаемых файлов
     */
    public List<String> getFileNames(final MultipartFile[] multipartFiles) throws RightsException {
        // Null and empty arrays are rejected first, so validateExtensions always gets at least one
        // name.
        if (multipartFiles == null || multipartFiles.length == 0) {
            throw new RightsException("Нет файлов для загрузки");
        }

        final List<String> fileNames = Arrays.stream(multipartFiles)
                                             .map(MultipartFile::getOriginalFilename)
                                             .collect(Collectors.toList());

        // The names are returned only after all extension rules pass, in the same order as the
        // files.
        validateExtensions(fileNames);

        return fileNames;
    }

    /**
     * Метод проверяет корректность расширений загружаемых файлов.
     *
     * @param fileNames список имен загружаемых файлов
     * @throws RightsException при любой непредвиденной ошибке
     */
    private void validateExtensions(final List<String> fileNames) throws RightsException {
        // Names without a dot are left out, so any such name makes this list shorter than
        // fileNames. Example: ["a.grp", "readme"] yields ["grp"]; since 2 > 1, the no-extension
        // error is raised.
        final List<String> filesExtensions = fileNames.stream()
                                                      .filter(fileName -> fileName.contains("."))
                                                      .map(FilenameUtils::getExtension)
                                                      .collect(Collectors.toList());

        if (fileNames.size() > filesExtensions.size()) {
            throw new RightsException("Вы пытаетесь загрузить файл без расширения");
        }

        // The comparison ignores case, so "a.ZIP" passes and "a.txt" is reported. Every offending
        // name is listed in the message, joined with ", ".
        final List<String> invalidExtensionFiles = fileNames.stream()
                                                            .filter(fileName -> {
                                                                final String extension = FilenameUtils.getExtension(fileName);
                                                                return !"grp".equalsIgnoreCase(extension) && !"zip".equalsIgnoreCase(extension);
                                                            })
                                                            .collect(Collectors.toList());

        if (!invalidExtensionFiles.isEmpty()) {
            throw new RightsException("Вы пытаетесь загрузить файлы с неподдерживаемым расширением: " +
                                      String.join(", ", invalidExtensionFiles));
        }

        // Lowercasing before distinct treats "a.GRP" and "b.grp" as one extension. ["a.grp",
        // "b.zip"] gives two distinct values and is rejected, so one upload is either all grp or
        // all zip.
        final List<String> differentExtensions = filesExtensions.stream()
                                                                .map(extension -> extension.toLowerCase(Locale.ROOT))
                                                                .distinct()
                                                                .collect(Collectors.toList());
        if (differentExtensions.size() > 1) {
            throw new RightsException("Загрузка одновременно grp и zip файлов запрещена");
        }
    }

    /**
     * Builds the group short names to add to each target: the given items for SELECT, every group
     * linked to the source group for ALL, and nothing for NONE.
     */
    private List<String> getCopyGroups(final String groupId, final CopyGroupRightsProperties copyGroupRightsProperties) {
        if (copyGroupRightsProperties.getCopyGroups().getMode() == CopyMode.SELECT) {
            return Arrays.asList(copyGroupRightsProperties.getCopyGroups().getItems());
        } else if (copyGroupRightsProperties.getCopyGroups().getMode() == CopyMode.ALL) {
            // Each link entity is mapped to its subject and then to that subject's short name, the
            // form addGroupsToGroup receives.
            return groupEqualRepository.getGroups(groupId)
                                       .stream()
                                       .map(SubjEqualEntity::getSubject)
                                       .map(SubjectEntity::getShortName)
                                       .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns, per class, the instance ids to grant on each target: the given items for SELECT,
     * ids collected from the source group for ALL, none otherwise. List.of makes the SELECT result
     * immutable and throws NullPointerException on a null item.
     */
    private List<Instances> getCopyInstances(final String groupId, final CopyGroupRightsProperties copyGroupRightsProperties) {
        if (copyGroupRightsProperties.getCopyInstances().getMode() == CopyMode.SELECT) {
            return List.of(copyGroupRightsProperties.getCopyInstances().getItems());
        } else if (copyGroupRightsProperties.getCopyInstances().getMode() == CopyMode.ALL) {
            // Goes over every class from findAccessClasses, which takes no group argument, and
            // reads the source group's available instances for each, keeping only their object
            // ids. A class with none still yields an entry with an empty ids array.
            final Collection<MetaClass> accessClasses = accessByInstanceRepository.findAccessClasses();
            final List<Instances> copyInstances = new ArrayList<>(accessClasses.size());
            for (final MetaClass accessClass : accessClasses) {
                final String classId = accessClass.getId();
                final Collection<MetaObjectRight> access = accessByInstanceRepository.getAvailableInstance(groupId, classId);
                final String[] ids = access.stream().map(MetaObjectRight::getObjId).toArray(String[]::new);

                final Instances instances = new Instances();
                instances.setClassId(classId);
                instances.setIds(ids);

                copyInstances.add(instances);
            }
            return copyInstances;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same three-way choice as getCopyInstances, applied to attribute access.
     */
    private List<Attributes> getCopyAttributes(final String groupId, final CopyGroupRightsProperties copyGroupRightsProperties) {
        if (copyGroupRightsProperties.getCopyAttributes().getMode() == CopyMode.SELECT) {
            return List.of(copyGroupRightsProperties.getCopyAttributes().getItems());
        } else if (copyGroupRightsProperties.getCopyAttributes().getMode() == CopyMode.ALL) {
            // Unlike the instance case, the classes come already scoped to the source group, and
            // the object ids are read for that group and each class.
            final Collection<ClassEntity> accessClasses = accessByAttributeRepository.getClassesBySubject(groupId);
            final List<Attributes> copyAttributes = new ArrayList<>(accessClasses.size());
            for (final ClassEntity accessClass : accessClasses) {
                final String classId = accessClass.getId();
                final String[] ids = accessByAttributeRepository.getObjectIdsBySubject(groupId, classId)
                                                                .toArray(String[]::new);

                final Attributes attributes = new Attributes();
                attributes.setClassId(classId);
                attributes.setIds(ids);

                copyAttributes.add(attributes);
            }
            return copyAttributes;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Thin pass-through to the repository with the three flags unchanged. No exception is wrapped,
     * and since none is declared, only unchecked ones can reach the caller.
     */
    public DebugInformation recreateReportRightsForSubject(final String subjectId,
                                                           final boolean revokeUnusedRights,
                                                           final boolean absolutelyAvailable,
                                                           final boolean inclusiveGroups) {
        return rightsRepository.setReportRightsForSubject(subjectId, revokeUnusedRights, absolutelyAvailable, inclusiveGroups);
    }

    /**
     * Returns the short names of the subjects the repository selects, in repository order; an
     * empty selection gives an empty list.
     */
    public List<String> getSubjectsToRecreateReportRights() throws RightsException {
        try {
            return subjectRepository.getSubjectsToRecreateReportRights()
                                    .stream()
                                    .map(SubjectEntity::getShortName)
                                    .collect(Collectors.toList());
        } catch (RepositoryException e) {
            throw new RightsException(e.getMessage(), e);
        }
    }

    /**
     * Does nothing unless profile or role copy is requested. Otherwise it loads both users,
     * changes the destination in memory and saves it with a single edit call.
     */
    private void copyProfileAndRole(final String sourceSubjectId,
                                    final String destSubjectId,
                                    final String destSubjectDomain,
                                    final String destSubjectNetworkName,
                                    final SubjectRightsCopyOptions rightsCopyOptions) throws RightsException {
        try {
            if (rightsCopyOptions.isCopyProfile() || rightsCopyOptions.isCopyRole()) {
                final User sourceSubject = userService.get(sourceSubjectId);
                final User destSubject = userService.get(destSubjectId);

                // This RightsException is not caught by the UserException handler below, so it
                // reaches the caller as it is.
                if (sourceSubject == null || destSubject == null) {
                    throw new RightsException(String.format("Не удалось получить субъекты '%s', '%s' участвующие в копировании прав.",
                                                            sourceSubjectId,
                                                            destSubjectId));
                }

                if (rightsCopyOptions.isCopyProfile()) {
                    // The source's profile object is set on the destination as it is.
                    destSubject.setProfile(sourceSubject.getProfile());
                }

                if (rightsCopyOptions.isCopyRole()) {
                    destSubject.setRoles(sourceSubject.getRoles());

                    // Authentication is replaced only when both domain and network name are
                    // non-empty; if either is missing, the destination keeps its current
                    // authentication. This applies only when roles are copied.
                    if (!Strings.isNullOrEmpty(destSubjectDomain) && !Strings.isNullOrEmpty(destSubjectNetworkName)) {
                        final AuthenticationInformation authenticationInformation = new AuthenticationInformation();
                        authenticationInformation.setDomain(destSubjectDomain);
                        authenticationInformation.setUser(destSubjectNetworkName);
                        destSubject.setAuthentication(authenticationInformation);
                    }
                }

                // One save covers both the profile and the role changes. Failures from loading or
                // saving become RightsException with the copy prefix.
                userService.edit(destSubject);
            }
        } catch (UserException | UserRoleException e) {
            throw new RightsException("Ошибка копирования прав: " + e.getMessage(), e);
        }
    }

    /**
     * The only constructor, so Spring uses it to inject all nine collaborators.
     */
    public RightsService(final RightsRepository rightsRepository,
                         final AccessByInstanceRepository accessByInstanceRepository,
                         final AccessByAttributeRepository accessByAttributeRepository,
                         final SubjectRepository subjectRepository,
                         final GroupEqualRepository groupEqualRepository,
                         final UserService userService,
                         final RightsTransformer rightsTransformer,
                         final SubjectTransformer subjectTransformer,
                         final RightsCopyOptionsTransformer rightsCopyOptionsTransformer) {
        this.rightsRepository = rightsRepository;
        this.accessByInstanceRepository = accessByInstanceRepository;
        this.accessByAttributeRepository = accessByAttributeRepository;
        this.subjectRepository = subjectRepository;
        this.groupEqualRepository = groupEqualRepository;
        this.userService = userService;
        this.rightsTransformer = rightsTransformer;
        this.subjectTransformer = subjectTransformer;
        this.rightsCopyOptionsTransformer = rightsCopyOptionsTransformer;
    }

}
