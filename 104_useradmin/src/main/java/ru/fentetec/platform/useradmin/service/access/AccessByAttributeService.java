/*
 * Spring service for attribute-based access. It reads and changes the access rules held for users
 * and groups by delegating to repositories, then converts repository entities into the useradmin
 * API models through injected transformers. Several read methods add boolean flags to the models
 * they return. Each flag is set by checking whether a short name appears in a set built from a
 * second lookup, such as class rights or classes that control access. Repository failures are
 * rethrown as AccessByAttributeServiceException with the original message and cause. The only
 * fields are final collaborators injected through the constructor.
 */
package ru.fentetec.platform.useradmin.service.access;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.access.AccessByAttribute;
import ru.fentetec.platform.useradmin.model.access.AccessByAttributeFilter;
import ru.fentetec.platform.useradmin.model.access.AccessByAttributeForMetaObject;
import ru.fentetec.platform.useradmin.model.access.AccessClass;
import ru.fentetec.platform.useradmin.model.access.AccessGroup;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.access.RightClass;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;
import ru.fentetec.platform.useradmin.orm.repository.AccessByAttributeRepository;
import ru.fentetec.platform.useradmin.orm.repository.GroupRepository;
import ru.fentetec.platform.useradmin.orm.repository.MetaObjectRepository;
import ru.fentetec.platform.useradmin.orm.repository.ObjectRightsRepository;
import ru.fentetec.platform.useradmin.orm.repository.RightsRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.access.exception.AccessByAttributeServiceException;
import ru.fentetec.platform.useradmin.transformer.access.AccessClassTransformer;
import ru.fentetec.platform.useradmin.transformer.access.AccessGroupTransformer;
import ru.fentetec.platform.useradmin.transformer.access.RightClassTransformer;
import ru.fentetec.platform.useradmin.transformer.metaobject.details.ClassTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.SubjectTransformer;

/**
 * Сервис доступа по атрибуту
 */
@Service
public class AccessByAttributeService {
    /**
     * Most public operations log at info level once on entry and once with a result count or
     * completion message, so logs show both the request and its size.
     */
    private static final Logger log = LoggerFactory.getLogger(AccessByAttributeService.class);

    /**
     * All collaborators are final and set once in the constructor, so the service keeps no
     * per-call state and concurrent calls share only these references.
     */
    private final GroupRepository groupRepository;
    private final MetaObjectRepository metaObjectRepository;
    private final ObjectRightsRepository objectRightsRepository;
    private final AccessByAttributeRepository accessByAttributeRepository;
    private final RightsRepository rightsRepository;
    /**
     * The transformers turn ORM or security-model objects into the API models returned by this
     * service; they are the only place where that mapping happens here.
     */
    private final AccessGroupTransformer accessGroupTransformer;
    private final AccessClassTransformer accessClassTransformer;
    private final RightClassTransformer rightClassTransformer;
    private final ClassTransformer classTransformer;
    private final SubjectTransformer subjectTransformer;

    /**
     * Получить доступ по атрибуту
     *
     * @param subjectName  логин пользователя/группы
     * @return AccessByAttribute
     */
    public AccessByAttribute getAccessByAttribute(String subjectName) throws AccessByAttributeServiceException
    {
        log.info("Get access by attribute for [{}]", subjectName);
        // Both lookups run before any transformation; if either repository call fails, the method
        // stops with a service exception and no partial result is built.
        Collection<ObjectRightsExEntity> objectRightsExs = getObjectRightsEx(subjectName);
        Set<String> classRightsNames = getClassRightsNames(subjectName);

        // Two-level grouping of rights ids, first by class and then by right class; for example
        // ids (A,R1), (A,R2) and (B,R1) become {A:{R1:[..],R2:[..]}, B:{R1:[..]}}, and the default
        // groupingBy maps do not fix the order of classes.
        Map<ClassEntity, Map<ClassEntity, List<ObjectRightsExEntity.ObjectRightsExId>>> accessClasses =
                objectRightsExs.stream().map(ObjectRightsExEntity::getId).collect(Collectors.groupingBy(
                        ObjectRightsExEntity.ObjectRightsExId::getClazz,
                        Collectors.groupingBy(ObjectRightsExEntity.ObjectRightsExId::getRightClass)));

        // Each outer map entry becomes one RightClass; the transformer receives the class entity
        // together with its inner map of right classes to ids.
        List<RightClass> rightClasses = accessClasses.entrySet().stream()
                .map(x -> rightClassTransformer.transform(x.getKey(), x.getValue()))
                .collect(Collectors.toList());
        // Sets availableGroup on every AccessClass nested in the right classes, true when its
        // short name is one of the class ids the subject has class rights for; this mutates the
        // transformed objects, so it must run after the transform and before the result is
        // assembled.
        rightClasses.stream().flatMap(rightClass -> rightClass.getClasses().stream())
                .forEach(accessClass -> accessClass.setAvailableGroup(classRightsNames.contains(accessClass.getShortName())));

        AccessByAttribute result = new AccessByAttribute();
        result.getRights().addAll(rightClasses);
        // The logged count is the number of top-level right classes, not the number of nested
        // access classes.
        log.info("Found {} classes", result.getRights().size());
        return result;
    }

    /**
     * Получить данные по атрибуту
     *
     * @param subjectName логин пользователя/группы
     * @param classId     имя класса
     * @param refId       идентификаторы
     * @return AttributeData
     */
    public AttributeData getAttributeData(String subjectName, String classId, String[] refId)
            throws AccessByAttributeServiceException {
        log.info("Get attribute data for [{}] in [{}]", subjectName, classId);
        try {
            // Uses the same view query as getAllAttributeData and getAttributeBySubject, here
            // passing the subject, class and caller-supplied identifiers unchanged.
            AttributeData result = accessByAttributeRepository.getViewData(subjectName, classId, refId);
            log.info("Found {} rows", result.getRows().length);
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить данные по классу
     *
     * @param classId имя класса
     * @return AttributeData
     */
    public AttributeData getAllAttributeData(String classId) throws AccessByAttributeServiceException {
        log.info("Get all data in [{}]", classId);
        try {
            // Shares the view query with getAttributeData but passes a null subject and an empty
            // identifier array.
            AttributeData result = accessByAttributeRepository.getViewData(null, classId, new String[0]);
            log.info("Found {} rows", result.getRows().length);
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Имеет ли класс доступ по атрибуту
     *
     * @param classId имя класса
     * @return boolean
     */
    public boolean hasAttributeByClass(String classId) throws AccessByAttributeServiceException {
        log.info("Has attribute by class [{}]", classId);
        try {
            return accessByAttributeRepository.hasAttributeByClass(classId);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Добавление/редактирование доступа по атрибуту
     *
     * @param subjectName  логин пользователя/группы
     * @param accessByAttribute AccessByAttribute
     */
    public void addAccessByAttribute(String subjectName, AccessByAttribute accessByAttribute)
            throws AccessByAttributeServiceException {
        log.info("Add access by attribute for [{}]", subjectName);
        try {
            // No validation happens in the service; the subject name and model go to the
            // repository unchanged, and any repository failure is rethrown with its message.
            accessByAttributeRepository.addAccessByAttribute(subjectName, accessByAttribute);
            log.info("Added access by attribute for [{}]", subjectName);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Удалить доступ по атрибуту
     *
     * @param subjectName  логин пользователя/группы
     * @param accessByAttribute AccessByAttribute
     */
    public void deleteAccessByAttribute(String subjectName, AccessByAttribute accessByAttribute)
            throws AccessByAttributeServiceException {
        log.info("Delete access by attribute for [{}]", subjectName);
        try {
            // Like addAccessByAttribute, the whole model is passed through, so what gets removed
            // is decided entirely by the repository.
            accessByAttributeRepository.deleteAccessByAttribute(subjectName, accessByAttribute);
            log.info("Deleted access by attribute for [{}]", subjectName);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Найти классы
     *
     * @param textSearch строка поиска в коде класса или названии класса
     * @param subjectName  логин пользователя/группы
     * @param classId class id
     * @param filter AccessByAttributeFilter
     *
     * @return Collection<AccessClass>
     */
    public Collection<AccessClass> findAccessClasses(String textSearch, String subjectName, String classId,
                                                     AccessByAttributeFilter filter)
            throws AccessByAttributeServiceException {
        // Null or empty search text returns an immutable empty list without any repository call,
        // so no flags are computed and the filter is ignored.
        if (Strings.isNullOrEmpty(textSearch)) {
            return Collections.emptyList();
        }
        try {
            // Classes whose code or name match the search text, converted to AccessClass before
            // any flags are applied.
            Collection<ClassEntity> classes = metaObjectRepository.getClasses(textSearch);
            Collection<AccessClass> accessClasses = classes.stream()
                    .map(accessClassTransformer::transform)
                    .collect(Collectors.toList());

            // With neither subject nor class given, the transformed list is returned as is and the
            // filter is not applied.
            if (Strings.isNullOrEmpty(subjectName) && Strings.isNullOrEmpty(classId)) {
                return accessClasses;
            }
            // When a subject is given, it takes precedence: classId is ignored and only the
            // available-group filter is consulted.
            if (!Strings.isNullOrEmpty(subjectName)) {
                // Builds the set of class ids the subject holds class rights for, which is then
                // compared against each access class short name.
                Set<String> classRightsNames = rightsRepository.getClassRights(subjectName).stream()
                        .map(classRight -> classRight.getId().getClazz().getId())
                        .collect(Collectors.toSet());
                // A null filter or a null flag means no filtering; true keeps only classes
                // available to the subject, false keeps only the unavailable ones.
                Boolean availableGroupFilter = filter != null ? filter.getAvailableGroupFilter() : null;
                // peek sets the flag on each element before the following filter reads it, so both
                // steps must stay in this order within the same stream.
                return accessClasses.stream()
                        .peek(accessClass -> accessClass.setAvailableGroup(classRightsNames.contains(
                                accessClass.getShortName())))
                        .filter(accessClass -> availableGroupFilter == null ||
                                accessClass.isAvailableGroup() == availableGroupFilter)
                        .collect(Collectors.toList());
            } else {
                // Only the class id is set here: two further repository queries mark which classes
                // control access and which have a view with access for this class.
                addAccessOptions(accessClasses, classId);
                Boolean controlAccessFilter = filter != null ? filter.getControlAccessFilter() : null;
                Boolean havingViewWithAccessFilter = filter != null ? filter.getHavingViewWithAccessFilter() : null;
                // The two filters combine with AND and each null value means ignore; for example
                // controlAccess=true with a null view filter keeps every class that controls
                // access, whatever its view flag.
                return accessClasses.stream()
                        .filter(accessClass -> (controlAccessFilter == null ||
                                accessClass.isControlAccess() == controlAccessFilter)
                        && (havingViewWithAccessFilter == null ||
                                accessClass.isHavingViewWithAccess() == havingViewWithAccessFilter))
                        .collect(Collectors.toList());
            }
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить классы для доступа по атрибуту
     *
     * @return Collection<MetaClass>
     */
    public Collection<MetaClass> getAccessClasses() throws AccessByAttributeServiceException {
        log.info("Find access classes");
        try {
            // The repository returns core-model MetaClass objects, written out in full because the
            // imported MetaClass is the useradmin model that classTransformer produces.
            Collection<ru.fentetec.platform.core.model.MetaClass> classes = accessByAttributeRepository.getAccessClasses();
            List<MetaClass> result = classes.stream()
                    .map(classTransformer::transform)
                    .collect(Collectors.toList());
            log.info("Found {} access classes", result.size());
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить классы по доступу по атрибуту
     *
     * @param classId класс
     * @param objectId код атрибута
     * @return Collection<AccessClass>
     */
    public Collection<AccessClass> getClassesByAttribute(String classId, String objectId)
            throws AccessByAttributeServiceException {
        log.info("Get classes by attribute [{}], object id [{}]", classId, objectId);
        try {
            // The classes linked to the given attribute object are transformed first and then
            // flagged against the same class id.
            Collection<ClassEntity> classes = accessByAttributeRepository.getClassesByAttribute(classId, objectId);
            List<AccessClass> result = classes.stream()
                    .map(accessClassTransformer::transform)
                    .collect(Collectors.toList());
            // Flags are set in place on the list that is returned, so the result already carries
            // controlAccess and havingViewWithAccess.
            addAccessOptions(result, classId);
            log.info("Found {} classes", result.size());
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить группы
     *
     * @param classId класс
     * @return List<AccessGroup>
     */
    public List<AccessGroup> getGroups(String classId) throws AccessByAttributeServiceException {
        log.info("Get all groups");
        Collection<IUser> groups;
        try {
            // Only the group listing needs an explicit catch here; the later helper calls already
            // throw the service exception themselves.
            groups = groupRepository.list();
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
        // Every group is transformed before flagging, so groups without any access still appear in
        // the result with both flags false.
        List<AccessGroup> accessGroups = groups.stream().map(accessGroupTransformer::transform)
                .collect(Collectors.toList());
        // Names of groups with access to the attribute, looked up without considering summary
        // rights.
        Set<String> groupsWithAccess = getGroupsWithAccessByCurrentAttribute(classId, false).stream()
                .map(group -> group.getMain().getShortName())
                .collect(Collectors.toSet());
        // The same lookup with summary rights considered; a group may appear in one set, both or
        // neither.
        Set<String> groupsConsideringSummaryRights = getGroupsWithAccessByCurrentAttribute(classId, true).stream()
                .map(group -> group.getMain().getShortName())
                .collect(Collectors.toSet());
        // Flags are matched by main short name; for example a group g1 found only in the first set
        // gets accessToAttribute true and considerSummaryRights false.
        accessGroups.forEach(group -> {
            group.setAccessToAttribute(groupsWithAccess.contains(group.getMain().getShortName()));
            group.setConsiderSummaryRights(groupsConsideringSummaryRights.contains(group.getMain().getShortName()));
        });
        log.info("Found {} groups", accessGroups.size());
        return accessGroups;
    }

    /**
     * Получить субъектов по доступу по атрибуту
     *
     * @param classId класс
     * @param objectId код атрибута
     * @param rightClassId code класса
     * @return Collection<Subject>
     */
    public Collection<Subject> getSubjectRightsByClassAttribute(String classId,
                                                                String objectId,
                                                                String rightClassId)
            throws AccessByAttributeServiceException {
        log.info("Get subjects for class [{}] by attribute [{}], object id [{}]", classId, rightClassId, objectId);
        try {
            // Subjects are looked up by class, attribute object and right class together, then
            // converted through the subject transformer.
            Collection<IUser> subjects = accessByAttributeRepository.getSubjectRightsByClassAttribute(classId,
                    objectId, rightClassId);
            List<Subject> result = subjects.stream()
                    .map(subjectTransformer::transform)
                    .collect(Collectors.toList());
            log.info("Found {} subjects", result.size());
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить классы, контролирующие доступ по текущему атрибуту
     * @param classId код атрибута
     * @return Collection<MetaClass>
     */
    public Collection<MetaClass> getClassesControlAccessByCurrentAttribute(String classId)
            throws AccessByAttributeServiceException {
        log.info("Get classes that control access by attribute [{}]", classId);
        try {
            Collection<ru.fentetec.platform.core.model.MetaClass> classes =
                    accessByAttributeRepository.getClassesControlAccessByCurrentAttribute(classId);
            List<MetaClass> result = classes.stream()
                    .map(classTransformer::transform)
                    .collect(Collectors.toList());
            log.info("Found {} classes control access by attribute", result.size());
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить classes having view with access by current attribute
     *
     * @param classId код атрибута
     * @return Collection<MetaClass>
     */
    public Collection<MetaClass> getClassesHavingViewWithAccessByCurrentAttribute(String classId)
            throws AccessByAttributeServiceException {
        log.info("Get classes having view with access by attribute [{}]", classId);
        try {
            Collection<ru.fentetec.platform.core.model.MetaClass> classes =
                    accessByAttributeRepository.getClassesHavingViewWithAccessByCurrentAttribute(classId);
            List<MetaClass> result = classes.stream()
                    .map(classTransformer::transform)
                    .collect(Collectors.toList());
            log.info("Found {} classes having view with access by attribute", result.size());
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить group with access by current attribute
     *
     * @param classId код атрибута
     * @param isConsiderSummaryRights boolean
     * @return Collection<Subject>
     */
    public Collection<Subject> getGroupsWithAccessByCurrentAttribute(String classId,
                                                                     boolean isConsiderSummaryRights)
            throws AccessByAttributeServiceException {
        log.info("Get groups with access by attribute [{}]", classId);
        try {
            // The boolean decides whether summary rights are considered; getGroups calls this
            // twice, once with each value.
            Collection<IUser> subjects = accessByAttributeRepository.getGroupsWithAccessByCurrentAttribute(classId,
                    isConsiderSummaryRights);
            List<Subject> result = subjects.stream()
                    .map(subjectTransformer::transform)
                    .collect(Collectors.toList());
            log.info("Found {} groups with access by attribute", result.size());
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Удалить доступ по атрибуту для идентификаторов
     *
     * @param classId атрибут
     * @param objId идентификаторы атрибутов
     */
    public void deleteAccessByAttributeForAttributeRows(String classId, Collection<String> objId)
            throws AccessByAttributeServiceException {
        log.info("Delete rights by attribute for class [{}]", classId);
        try {
            // The identifier collection is passed unchanged, so handling of empty or duplicate ids
            // is left to the repository.
            accessByAttributeRepository.deleteAccessByAttributeForAttributeRows(classId, objId);
            log.info("Deleted rights by attribute for class [{}]", classId);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Удалить доступ по атрибуту для классов
     *
     * @param classId атрибут
     * @param objId идентификатор атрибута
     * @param rightClasses классы
     */
    public void deleteAccessByAttributeForRightClasses(String classId, String objId, Collection<String> rightClasses)
            throws AccessByAttributeServiceException {
        log.info("Delete rights by attribute for class [{}], object id [{}]", classId, objId);
        try {
            // Removes access for the listed right classes of one attribute object; the service
            // only delegates and logs.
            accessByAttributeRepository.deleteAccessByAttributeForRightClasses(classId, objId, rightClasses);
            log.info("Deleted rights by attribute for class [{}], object id [{}]", classId, objId);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Удалить доступ по атрибуту для пользователей
     *
     * @param classId атрибут
     * @param objId идентификатор атрибута
     * @param rightClassId класс
     * @param subjects субъекты
     */
    public void deleteAccessByAttributeForSubjects(String classId,
                                                   String objId,
                                                   String rightClassId,
                                                   Collection<String> subjects)
            throws AccessByAttributeServiceException {
        log.info("Delete rights by attribute for class [{}], object id [{}], right class [{}]", classId, objId,
                rightClassId);
        try {
            // Narrowest of the delete operations: one attribute object, one right class and the
            // listed subjects.
            accessByAttributeRepository.deleteAccessByAttributeForSubjects(classId, objId, rightClassId, subjects);
            log.info("Deleted rights by attribute for class [{}], object id [{}], right class [{}]", classId, objId,
                    rightClassId);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Добавить доступ по атрибуту для класса
     *
     * @param classId класс
     * @param data AccessByAttributeForMetaObject
     */
    public void addAccessByAttributeForMetaObject(String classId, AccessByAttributeForMetaObject data)
            throws AccessByAttributeServiceException {
        log.info("Add access by class [{}]", classId);
        try {
            // The data object is passed unchanged; the class id is used only here and in the log
            // messages.
            accessByAttributeRepository.addAccessByAttributeForMetaObject(classId, data);
            log.info("Added access by class [{}]", classId);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Получить класс доступа по атрибуту для пользователя/группы
     *
     * @param subjectName логин пользователя/группы
     * @param classId имя класса
     */
    public AttributeData getAttributeBySubject(String subjectName, String classId)
            throws AccessByAttributeServiceException {
        log.info("Get attribute classes by subject [{}] for type [{}]", subjectName, classId);
        try {
            // Two-step read: first the right class codes for this subject and class, then those
            // codes are passed as the identifier array of the view query.
            Collection<String> rightClasses = accessByAttributeRepository.getRightClasses(subjectName, classId);
            // An empty list of right classes yields an empty array, the same array shape
            // getAllAttributeData uses, but here the subject is still passed.
            AttributeData result = accessByAttributeRepository.getViewData(subjectName, classId,
                    rightClasses.toArray(String[]::new));
            log.info("Found {} rows", result.getRows().length);
            return result;
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Wraps the object-rights lookup so getAccessByAttribute can propagate the service exception
     * without its own try block.
     */
    private Collection<ObjectRightsExEntity> getObjectRightsEx(String subjectName)
            throws AccessByAttributeServiceException {
        try {
            return objectRightsRepository.getObjectRightsEx(subjectName);
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Reduces the subject's class rights to a set of class ids, so duplicate rights collapse and
     * lookups by short name take constant time.
     */
    private Set<String> getClassRightsNames(String subjectName) throws AccessByAttributeServiceException {
        try {
            return rightsRepository.getClassRights(subjectName).stream()
                    .map(classRight -> classRight.getId().getClazz().getId())
                    .collect(Collectors.toSet());
        } catch (RepositoryException e) {
            throw new AccessByAttributeServiceException(e.getMessage(), e);
        }
    }

    /**
     * Makes two repository queries per call regardless of collection size and mutates the given
     * AccessClass objects in place; if either query fails, the exception propagates before any
     * flag is set.
     */
    private void addAccessOptions(Collection<AccessClass> accessClasses, String classId)
            throws AccessByAttributeServiceException {
        Set<String> classesControlAccessNames = getClassesControlAccessByCurrentAttribute(classId).stream()
                .map(MetaObject::getShortName)
                .collect(Collectors.toSet());
        Set<String> classesHavingViewWithAccessNames = getClassesHavingViewWithAccessByCurrentAttribute(classId)
                .stream()
                .map(MetaObject::getShortName)
                .collect(Collectors.toSet());
        // Each class gets both flags; a class present in neither set ends with both set to false.
        accessClasses.forEach(accessClass -> {
            accessClass.setControlAccess(classesControlAccessNames.contains(accessClass.getShortName()));
            accessClass.setHavingViewWithAccess(classesHavingViewWithAccessNames.contains(accessClass.getShortName()));
        });
    }

    /**
     * Constructor injection of all ten collaborators; as this is the only constructor, Spring uses
     * it to build the service.
     */
    public AccessByAttributeService(final GroupRepository groupRepository,
                                    final MetaObjectRepository metaObjectRepository,
                                    final ObjectRightsRepository objectRightsRepository,
                                    final AccessByAttributeRepository accessByAttributeRepository,
                                    final RightsRepository rightsRepository,
                                    final AccessGroupTransformer accessGroupTransformer,
                                    final AccessClassTransformer accessClassTransformer,
                                    final RightClassTransformer rightClassTransformer,
                                    final ClassTransformer classTransformer,
                                    final SubjectTransformer subjectTransformer) {
        this.groupRepository = groupRepository;
        this.metaObjectRepository = metaObjectRepository;
        this.objectRightsRepository = objectRightsRepository;
        this.accessByAttributeRepository = accessByAttributeRepository;
        this.rightsRepository = rightsRepository;
        this.accessGroupTransformer = accessGroupTransformer;
        this.accessClassTransformer = accessClassTransformer;
        this.rightClassTransformer = rightClassTransformer;
        this.classTransformer = classTransformer;
        this.subjectTransformer = subjectTransformer;
    }
}
