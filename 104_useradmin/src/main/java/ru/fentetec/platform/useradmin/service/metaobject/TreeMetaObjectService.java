/*
 * Builds the metadata class tree and the objects shown under its nodes, reading entities from the
 * repository and turning them into tree nodes through the transformer. getInitTreeClasses returns
 * a flat list of synthetic root nodes followed by their first-level children. getSubTreeClasses
 * expands one node, choosing the query by the node's base type. getMetaClassObjects lists the
 * criteria, methods and transitions of a class, and listObjects runs a paged search and links each
 * hit to its chain of parents. When a subject id is given, access entries returned by the
 * repository are matched to nodes by id and copied onto them.
 */
package ru.fentetec.platform.useradmin.service.metaobject;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObjects;
import ru.fentetec.platform.useradmin.model.metaobject.detail.DataTypes;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaClass;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaClassBaseType;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;
import ru.fentetec.platform.useradmin.orm.repository.TreeMetaObjectRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.metaobject.exception.MetaObjectException;
import ru.fentetec.platform.useradmin.transformer.metaobject.MetaObjectTypeFilterTransformer;
import ru.fentetec.platform.useradmin.transformer.metaobject.TreeMetaObjectTransformer;

/**
 * Spring service with constructor injection. Every field is final, and the lookup caches used for
 * parent resolution are local to each call, so calls share no mutable state.
 */
@Service
public class TreeMetaObjectService {

    private static final Logger log = LoggerFactory.getLogger(TreeMetaObjectService.class);

    private final TreeMetaObjectRepository treeMetaObjectRepository;

    /**
     * Turns repository entities and strings into tree nodes and IMetaObject instances, and copies
     * access data between them.
     */
    private final TreeMetaObjectTransformer treeMetaObjectTransformer;

    /**
     * Converts the service-level type filter into the form the repository search expects.
     */
    private final MetaObjectTypeFilterTransformer metaObjectTypeFilterTransformer;

    /**
     * Its database type decides whether the procedures root is shown in the initial tree.
     */
    private final OrmConfigurationProperties ormConfigurationProperties;

    /**
     * Creates a synthetic root with no parent and no id set here. haveChildren is true so the node
     * can be expanded, and canShowDetails is false because no detail record stands behind it.
     */
    private TreeMetaClass getNewRootMetaClass(String fullName, TreeMetaClassBaseType metaClassType) {
        TreeMetaClass metaClass = new TreeMetaClass();
        metaClass.setFullName(fullName);
        metaClass.setHaveChildren(true);
        metaClass.setParent(null);
        metaClass.setMetaClassBaseType(metaClassType);
        metaClass.setCanShowDetails(false);

        return metaClass;
    }

    /**
     * For each object, scans the access entries for the first one with a non-empty id equal to the
     * object's id, then copies its access through the transformer. Objects with no match are left
     * unchanged. Entries with null or empty ids never match, and the scan is linear for every
     * object.
     */
    private Consumer<MetaObject> fillAccessConsumer(Collection<IMetaObject> metaObjectsWithAccess) {
        return metaObject -> metaObjectsWithAccess
                .stream()
                .filter(metaObjectWithAccess -> (!Strings.isNullOrEmpty(metaObjectWithAccess.getId()) &&
                    metaObjectWithAccess.getId().equals(metaObject.getId())))
                .findFirst()
                .ifPresent(metaObjectWithAccess -> treeMetaObjectTransformer.fillAccess(metaObject, metaObjectWithAccess));
    }

    /**
     * Converts the classes to IMetaObject, asks the repository for access with a null class id,
     * then fills access only on classes with a non-empty id. This excludes the synthetic roots,
     * which have no id set at creation.
     */
    private void setAccessToMetaClasses(String subjectId, Collection<TreeMetaClass> metaClasses) throws MetaObjectException {
        try {
            List<IMetaObject> convertedMetaObjects = metaClasses
                    .stream()
                    .map(treeMetaObjectTransformer::transform)
                    .collect(Collectors.toList());

            Collection<IMetaObject> metaObjectsWithAccess = treeMetaObjectRepository.getMetaObjectsWithAccess(subjectId, null, convertedMetaObjects);

            metaClasses
                    .stream()
                    .filter(metaClass -> !Strings.isNullOrEmpty(metaClass.getId()))
                    .forEach(fillAccessConsumer(metaObjectsWithAccess));
        } catch (RepositoryException e) {
            // Keeps the repository message and cause, so callers only have to handle
            // MetaObjectException.
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Same flow as setAccessToMetaClasses, but the owning class id is passed to the repository and
     * objects are not pre-filtered by id. Only the consumer's own check on entry ids applies.
     */
    private void setAccessToMetaObjects(String subjectId, String classId, Collection<TreeMetaObject> metaObjects) throws MetaObjectException {
        try {
            List<IMetaObject> convertedMetaObjects = metaObjects
                    .stream()
                    .map(treeMetaObjectTransformer::transform)
                    .collect(Collectors.toList());

            Collection<IMetaObject> metaObjectsWithAccess = treeMetaObjectRepository.getMetaObjectsWithAccess(subjectId, classId, convertedMetaObjects);

            metaObjects.forEach(fillAccessConsumer(metaObjectsWithAccess));
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Every basic-concept root entry becomes a node attached to the given synthetic root.
     */
    private Collection<TreeMetaClass> getTopLevelElementsOfBasicConcepts(TreeMetaClass rootNode) throws MetaObjectException {
        try {
            return treeMetaObjectRepository.getBasicConceptsRoot()
                    .stream()
                    .map(basicConcept -> treeMetaObjectTransformer.transform(rootNode, basicConcept))
                    .collect(Collectors.toList());
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Шаблон для типов данных из перечисления {@link DataTypes}.
     * Если тип DICTIONARY, то провереям есть ли у него дочерние звенья с автономностью 1,
     * если тип VARIANT, то есть ли у него дочерние звенья с агрегатом
     */
    private Collection<TreeMetaClass> getTopLevelElementsOfDataTypes(TreeMetaClass rootNode) throws MetaObjectException {
        try {
            return treeMetaObjectRepository.getDataTypesRoot()
                    .stream()
                    .map(dataType -> {
                        TreeMetaClass treeMetaClass = treeMetaObjectTransformer.transform(rootNode, dataType);
                        // The raw data-type string is compared with enum short names to choose how
                        // child existence is checked.
                        boolean isDictionary = DataTypes.DICTIONARY.getShortName().equals(dataType);
                        boolean isVariant = DataTypes.VARIANT.getShortName().equals(dataType);
                        // A dictionary's children are structures with autonomous "1", the same
                        // query getInnerDataTypes runs on expansion, so the expand flag matches
                        // what expanding returns.
                        if (isDictionary) {
                            Collection<ClassEntity> subClasses = treeMetaObjectRepository
                                    .getMetaClassesByBaseClassAndAutonomous(DataTypes.STRUCTURE.getShortName(), "1");

                            treeMetaClass.setHaveChildren(!subClasses.isEmpty());
                            return treeMetaClass;
                        } else if (isVariant) {
                            Collection<ClassEntity> subClasses = treeMetaObjectRepository
                                    .getMetaClassesByBaseClassAndAgregate(DataTypes.STRUCTURE.getShortName(), DataTypes.VARIANT.getShortName());

                            treeMetaClass.setHaveChildren(!subClasses.isEmpty());
                            return treeMetaClass;
                        } else {
                            // Other types check classes whose base class equals the node's short
                            // name. Each data type costs one extra repository query here.
                            Collection<ClassEntity> subClasses = treeMetaObjectRepository
                                    .getMetaClassesByBaseClass(treeMetaClass.getShortName());

                            treeMetaClass.setHaveChildren(!subClasses.isEmpty());
                            return treeMetaClass;
                        }
                    })
                    .collect(Collectors.toList());
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Each metadata root entry becomes a node under the metadata root.
     */
    private Collection<TreeMetaClass> getTopLevelElementsOfMetadatas(TreeMetaClass rootNode) throws MetaObjectException {
        try {
            return treeMetaObjectRepository.getMetadatasRoot()
                    .stream()
                    .map(metadata -> treeMetaObjectTransformer.transform(rootNode, metadata))
                    .collect(Collectors.toList());
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Streams an empty list, so the transform is never called and an empty list is returned.
     */
    private Collection<TreeMetaClass> getTopLevelElementsOfProcedures(TreeMetaClass rootNode) {
        return Collections.<String>emptyList()
                .stream()
                .map(procedure -> treeMetaObjectTransformer.transform(rootNode, procedure))
                .collect(Collectors.toList());
    }

    /**
     * Result order is the synthetic roots first, then the top-level children of basic concepts,
     * data types, metadata and procedures. Each child points to its root through
     * transform(rootNode, ...). For example, with a CORE database the list starts with four roots;
     * with any other type it starts with three, and no procedure entries are added.
     */
    public Collection<TreeMetaClass> getInitTreeClasses(String subjectId) throws MetaObjectException {
        log.info("Get objects for tree");

        TreeMetaClass basicConceptsClass = getNewRootMetaClass("Базовые понятия", TreeMetaClassBaseType.BASIC_CONCEPT);
        TreeMetaClass dataTypesClass = getNewRootMetaClass("Типы данных", TreeMetaClassBaseType.DATA_TYPE);
        TreeMetaClass metadatasClass = getNewRootMetaClass("Метаданные", TreeMetaClassBaseType.METADATA);
        TreeMetaClass proceduresClass = getNewRootMetaClass("Процедуры", TreeMetaClassBaseType.PROCEDURE);

        // List.of is immutable, so it is copied into an ArrayList before the addAll calls below.
        Collection<TreeMetaClass> initTreeClasses = new ArrayList<>(
            List.of(
                basicConceptsClass,
                dataTypesClass,
                metadatasClass
            )
        );

        // Checked again further down, so the procedures root and its children are added only
        // together.
        if (this.ormConfigurationProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.CORE) {
            initTreeClasses.add(proceduresClass);
        }

        initTreeClasses.addAll(getTopLevelElementsOfBasicConcepts(basicConceptsClass));
        initTreeClasses.addAll(getTopLevelElementsOfDataTypes(dataTypesClass));
        initTreeClasses.addAll(getTopLevelElementsOfMetadatas(metadatasClass));

        if (this.ormConfigurationProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.CORE) {
            initTreeClasses.addAll(getTopLevelElementsOfProcedures(proceduresClass));
        }

        // A null or empty subject skips the access lookup, leaving access fields as the
        // transformer set them.
        if (!Strings.isNullOrEmpty(subjectId)) {
            setAccessToMetaClasses(subjectId, initTreeClasses);
        }

        return initTreeClasses;
    }

    /**
     * Direct subclasses of the given class, all typed as basic concepts.
     */
    private Collection<TreeMetaClass> getInnerBasicConcepts(String classShortName) throws MetaObjectException {
        try {
            return treeMetaObjectRepository.getSubMetaClasses(classShortName)
                    .stream()
                    .map(classEntity -> treeMetaObjectTransformer.transform(classEntity, TreeMetaClassBaseType.BASIC_CONCEPT))
                    .collect(Collectors.toList());
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Возвращает дочерние звенья в иерархии типов данных.
     */
    private Collection<TreeMetaClass> getInnerDataTypes(String classShortName) throws MetaObjectException {
        try {
            // A short name the transformer knows a data-type full name for is a top-level type.
            // Otherwise the same argument is treated as a class id and looked up with
            // getMetaClassById.
            boolean isTopLevelType = !Strings.isNullOrEmpty(treeMetaObjectTransformer.getFullNameForDataType(classShortName));
            if (isTopLevelType) {
                boolean isDictionary = DataTypes.DICTIONARY.getShortName().equals(classShortName);
                boolean isVariant = DataTypes.VARIANT.getShortName().equals(classShortName);
                if (isDictionary) {
                    return treeMetaObjectRepository
                            .getMetaClassesByBaseClassAndAutonomous(DataTypes.STRUCTURE.getShortName(), "1")
                            .stream()
                            .map(classEntity -> treeMetaObjectTransformer.transform(classEntity, TreeMetaClassBaseType.DATA_TYPE))
                            .collect(Collectors.toList());
                } else if (isVariant) {
                    return treeMetaObjectRepository.getMetaClassesByBaseClassAndAgregate(DataTypes.STRUCTURE.getShortName(), DataTypes.VARIANT.getShortName())
                            .stream()
                            .map(classEntity -> treeMetaObjectTransformer.transform(classEntity, TreeMetaClassBaseType.DATA_TYPE))
                            .collect(Collectors.toList());
                } else {
                    // Other top-level types, for example STRUCTURE itself, list their classes
                    // through getStructuresMetaClasses.
                    return treeMetaObjectRepository.getStructuresMetaClasses(classShortName)
                            .stream()
                            .map(classEntity -> treeMetaObjectTransformer.transform(classEntity, TreeMetaClassBaseType.DATA_TYPE))
                            .collect(Collectors.toList());
                }
            } else {
                // For a nested class, children are the classes with the same base class whose
                // parent id equals this class id.
                ClassEntity parentClassEntity = treeMetaObjectRepository.getMetaClassById(classShortName);
                return treeMetaObjectRepository.getMetaClassesByBaseClassAndParentId(parentClassEntity.getBaseClassId(), classShortName)
                        .stream()
                        .map(classEntity -> treeMetaObjectTransformer.transform(classEntity, TreeMetaClassBaseType.DATA_TYPE))
                        .collect(Collectors.toList());
            }
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Children are the metadata entries whose parent id is the given value.
     */
    private Collection<TreeMetaClass> getInnerMetadatas(String classShortName) throws MetaObjectException {
        try {
            return treeMetaObjectRepository.getMetadatasByParentId(classShortName)
                    .stream()
                    .map(classEntity -> treeMetaObjectTransformer.transform(classEntity, TreeMetaClassBaseType.METADATA))
                    .collect(Collectors.toList());
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    /**
     * Returns an immutable empty list, so procedure nodes expand to nothing.
     */
    private Collection<TreeMetaClass> getInnerProcedures(String classShortName) {
        return Collections.emptyList();
    }

    /**
     * Dispatches on the node's base type; a null type makes the switch throw NullPointerException.
     * An unmatched constant falls to default and keeps the empty ArrayList.
     */
    public Collection<TreeMetaClass> getSubTreeClasses(
            String metaClassShortName,
            TreeMetaClassBaseType metaClassType,
            String subjectId
    ) throws MetaObjectException {
        Collection<TreeMetaClass> result = new ArrayList<>();

        switch (metaClassType) {
            case BASIC_CONCEPT:
                result = getInnerBasicConcepts(metaClassShortName);
                break;
            case DATA_TYPE:
                result = getInnerDataTypes(metaClassShortName);
                break;
            case METADATA:
                result = getInnerMetadatas(metaClassShortName);
                break;
            case PROCEDURE:
                result = getInnerProcedures(metaClassShortName);
                break;
            default:
                break;
        }

        // Same access rule as the initial tree: only a non-empty subject triggers the lookup.
        if (!Strings.isNullOrEmpty(subjectId)) {
            setAccessToMetaClasses(subjectId, result);
        }

        return result;
    }

    /**
     * Queries the repository only for the kinds in types; kinds not requested stay empty lists. A
     * repository failure in any query aborts the whole call before anything is transformed.
     */
    public Collection<TreeMetaObject> getMetaClassObjects(
            String metaClassShortName,
            EnumSet<MetaObjectType> types,
            boolean showHiddenMethods,
            String subjectId
    ) throws MetaObjectException {
        List<TreeMetaObject> metaObjects = new ArrayList<>();

        Collection<CriteriaEntity.HierarchyCriteriaEntity> criterias = new ArrayList<>();
        Collection<MethodEntity.HierarchyMethodEntity> methods = new ArrayList<>();
        Collection<TransitionEntity> transitions = new ArrayList<>();

        try {
            if (types.contains(MetaObjectType.CRITERIA)) {
                criterias = treeMetaObjectRepository.getCriterias(metaClassShortName);
            }

            if (types.contains(MetaObjectType.METHOD)) {
                // With showHiddenMethods false the repository gets 1 as the filter value; with
                // true it gets null.
                methods = treeMetaObjectRepository.getMethods(
                    metaClassShortName,
                    showHiddenMethods ? null : 1
                );
            }

            if (types.contains(MetaObjectType.TRANSITION)) {
                transitions = treeMetaObjectRepository.getTransitions(metaClassShortName);
            }
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }

        // The append order of the three kinds only matters for ties, because the list is sorted
        // next.
        metaObjects.addAll(
            criterias
                .stream()
                .map(treeMetaObjectTransformer::transform)
                .collect(Collectors.toList())
        );

        metaObjects.addAll(
            methods
                .stream()
                .map(treeMetaObjectTransformer::transform)
                .collect(Collectors.toList())
        );

        metaObjects.addAll(
            transitions
                .stream()
                .map(treeMetaObjectTransformer::transform)
                .collect(Collectors.toList())
        );

        // List.sort is stable, so objects with equal full names keep the criteria, methods,
        // transitions order. A null full name makes the comparator throw NullPointerException.
        metaObjects.sort(Comparator.comparing(MetaObject::getFullName));

        if (!Strings.isNullOrEmpty(subjectId)) {
            // Unlike tree classes, objects are looked up with the owning class name as the class
            // id.
            setAccessToMetaObjects(subjectId, metaClassShortName, metaObjects);
        }

        return metaObjects;
    }

    /**
     * Fetches one page of search results, converts them to tree objects and links each to its
     * parents.
     */
    public TreeMetaObjects listObjects(
        ObjectSearchParams searchParams,
        MetaObjectTypeFilter filter,
        ObjectPaginationParams paginationParams
    ) throws MetaObjectException {
        log.info("Get metaobjects for '{}' by page '{}'", searchParams.getSearchText(), paginationParams.getPage());

        Collection<IMetaObject> metaObjects;
        try {
            metaObjects = treeMetaObjectRepository.listObjectsByPage(
                searchParams,
                metaObjectTypeFilterTransformer.transform(filter),
                paginationParams
            );
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }

        // The logged count is the size of the returned page, not the total number of matches.
        log.info("Found {} metaobjects", metaObjects.size());

        List<TreeMetaObject> treeMetaObjectList = getMetaObjectsWithFilledParents(
                metaObjects.stream()
                        .map(treeMetaObjectTransformer::transform)
                        .collect(Collectors.toList())
        );

        TreeMetaObjects result = new TreeMetaObjects();
        result.setList(treeMetaObjectList);
        // Each row carries the total match count, so it is read from the first row. For example, a
        // page of 20 rows each holding 135 gives totalRows 135, and an empty page gives 0.
        result.setTotalRows(!treeMetaObjectList.isEmpty() ? treeMetaObjectList.get(0).getTotalRows(): 0);
        return result;
    }

    /**
     * Runs the same search and filter without paging and returns the repository's collection of
     * class strings unchanged.
     */
    public Collection<String> listObjectsClasses(
            ObjectSearchParams searchParams,
            MetaObjectTypeFilter filter
    ) throws MetaObjectException {
        log.info("Get metaobjects classes for filter '{}'", searchParams.getSearchText());

        Collection<String> metaClasses;
        try {
            metaClasses = treeMetaObjectRepository.listObjectsClasses(searchParams, metaObjectTypeFilterTransformer.transform(filter));
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
        log.info("Found {} metaobjects classes for filter", metaClasses.size());
        return metaClasses;
    }

    /**
     * The output has the same size and order as the input; each object is added exactly once in
     * one of three branches. For CLASS rows the parent key is the parent name, for other rows the
     * owning class name. Both caches live only for this call.
     */
    private List<TreeMetaObject> getMetaObjectsWithFilledParents(List<TreeMetaObject> metaObjects) {
        List<TreeMetaObject> result = new ArrayList<>();
        HashMap<String, TreeMetaObject> parentsCache = new HashMap<>();
        HashMap<String, ClassEntity> classCache = new HashMap<>();

        for (TreeMetaObject metaObject : metaObjects) {
            String parentName = metaObject.getType() == MetaObjectType.CLASS ? metaObject.getParentName() : metaObject.getClassName();
            if (parentName == null) {
                // With no parent key, only a class whose entity id is "TYPE" gets a parent, the
                // synthetic data-type node from the transformer.
                ClassEntity metaObjectClass = getMetaClassById(classCache, metaObject.getClassName());

                if (metaObjectClass.getEntity() != null && "TYPE".equals(metaObjectClass.getEntity().getId())) {
                    metaObject.setParent(treeMetaObjectTransformer.getParentForType(metaObjectClass));
                }

                result.add(metaObject);
            } else if (parentsCache.containsKey(parentName)) {
                metaObject.setParent(parentsCache.get(parentName));
                result.add(metaObject);
            } else {
                // Builds and caches the whole ancestor chain, then picks this object's parent from
                // it.
                List<TreeMetaClass> parentsList = getParents(classCache, parentsCache, parentName);

                setParentFromList(metaObject, parentsList);

                // The object is also cached under its class name, so a later row whose parent key
                // equals that name takes the cached branch.
                parentsCache.putIfAbsent(metaObject.getClassName(), metaObject);
                result.add(metaObject);
            }
        }
        return result;
    }

    /**
     * Walks up through parent ids via the class cache, producing nodes in child-first order,
     * stopping at the first empty parent id. For example, chain A under B under C, where C has
     * entity TYPE, gives [A, B, C, type node]. Each node's parent is then resolved within that
     * same list, and each node is cached by class name.
     */
    private List<TreeMetaClass> getParents(HashMap<String, ClassEntity> classCache, HashMap<String, TreeMetaObject> parentsCache, String className) {
        List<TreeMetaClass> parentsList = new ArrayList<>();
        ClassEntity parent = getMetaClassById(classCache, className);
        parentsList.add(treeMetaObjectTransformer.transform(parent, TreeMetaClassBaseType.DATA_TYPE));
        while (!Strings.isNullOrEmpty(parent.getParentId())) {
            parent = getMetaClassById(classCache, parent.getParentId());
            parentsList.add(treeMetaObjectTransformer.transform(parent, TreeMetaClassBaseType.DATA_TYPE));
        }

        // Only a top ancestor whose entity id is "TYPE" gets the synthetic data-type node appended
        // as the chain's final element.
        if (Strings.isNullOrEmpty(parent.getParentId()) && parent.getEntity() != null && "TYPE".equals(parent.getEntity().getId())) {
            parentsList.add(treeMetaObjectTransformer.getParentForType(parent));
        }

        // Parent links are resolved against this list only, so the list must be complete before
        // this loop runs.
        parentsList.forEach(parentObject -> {
            setParentFromList(parentObject, parentsList);
            parentsCache.putIfAbsent(parentObject.getClassName(), parentObject);
        });

        return parentsList;
    }

    /**
     * Memoizes per-call lookups. The repository result is stored even when null, and since
     * containsKey then returns true, a missing class is not queried again.
     */
    private ClassEntity getMetaClassById(HashMap<String, ClassEntity> classCache, String className) {
        if (classCache.containsKey(className)) {
            return classCache.get(className);
        }
        ClassEntity metaclass = treeMetaObjectRepository.getMetaClassById(className);

        classCache.put(className, metaclass);

        return metaclass;
    }

    /**
     * Sets the parent to the first list element that passes the predicate, or null when none does.
     * The predicate is evaluated per candidate, so list order decides ties.
     */
    private void setParentFromList(TreeMetaObject metaObject, List<TreeMetaClass> parentsList) {
        String parentName = metaObject.getType() == MetaObjectType.CLASS ? metaObject.getParentName() : metaObject.getClassName();

        metaObject.setParent(parentsList.stream().filter(p -> {
            if (!(metaObject instanceof TreeMetaClass)) {
                return  p.getShortName().equals(parentName);
            }

            TreeMetaClass metaObjectClass = (TreeMetaClass) metaObject;

            if (metaObjectClass.getParentName() != null) {
                return p.getShortName().equals(parentName);
            }

            // Если мета-класс не имеет родителя, то проверяем на связь с типом данных
            if (StringUtils.equals("TYPE", metaObjectClass.getEntityId())) {
                // A structure with VARIANT aggregate goes under the VARIANT node, one with
                // autonomous "1" under DICTIONARY, and any other structure under STRUCTURE.
                if (DataTypes.STRUCTURE.getShortName().equals(metaObjectClass.getBaseClass())) {
                    if (DataTypes.VARIANT.getShortName().equals(metaObjectClass.getAgregate()) && StringUtils.equals(DataTypes.VARIANT.getShortName(), p.getShortName())) {
                        return true;
                    } else if ("1".equals(metaObjectClass.getAutonomous())) {
                        return StringUtils.equals(DataTypes.DICTIONARY.getShortName(), p.getShortName());
                    } else {
                        return StringUtils.equals(DataTypes.STRUCTURE.getShortName(), p.getShortName());
                    }
                } else {
                    try {
                        // byShortName works as a membership test: any known data-type short name
                        // matches, and an unknown one throws IllegalArgumentException, which is
                        // treated as no match.
                        DataTypes.byShortName(p.getShortName());
                        return true;
                    } catch (IllegalArgumentException e) {
                        return false;
                    }
                }
            }

            // Non-TYPE classes without a parent name compare against a null key, so equals is
            // false and the parent ends up null.
            return p.getShortName().equals(parentName);
        }).findFirst().orElse(null));
    }

    /**
     * The only constructor, used by Spring to inject all four collaborators.
     */
    public TreeMetaObjectService(
        final TreeMetaObjectRepository treeMetaObjectRepository,
        final TreeMetaObjectTransformer treeMetaObjectTransformer,
        final MetaObjectTypeFilterTransformer metaObjectTypeFilterTransformer,
        final OrmConfigurationProperties ormConfigurationProperties
    ) {
        this.treeMetaObjectRepository = treeMetaObjectRepository;
        this.treeMetaObjectTransformer = treeMetaObjectTransformer;
        this.metaObjectTypeFilterTransformer = metaObjectTypeFilterTransformer;
        this.ormConfigurationProperties = ormConfigurationProperties;
    }
}
