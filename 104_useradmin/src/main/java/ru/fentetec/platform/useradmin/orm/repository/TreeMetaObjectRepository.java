/*
 * Runs read-only lookups over the metamodel: root lists of classes, data types and metadata; child
 * and filtered class lists; and the criteria, methods and transitions of a class. It also has
 * calls that join metaobjects with a subject's access rights. Each method hands a lambda to the
 * inherited openSession along with a connection name, METAMODEL or DATA, and returns whatever the
 * lambda returns. Plain lookups run HQL on the session the lambda receives. Metaobject and access
 * lookups instead go through DAOs from the base class, and their SecadminException is rethrown as
 * RepositoryException with a message.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.List;

import org.hibernate.type.StringType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.metaobject.detail.DataTypes;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

import static ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName.DATA;
import static ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName.METAMODEL;

@Repository
public class TreeMetaObjectRepository extends AbstractRepository {

    private static final Logger log = LoggerFactory.getLogger(TreeMetaObjectRepository.class);

    public TreeMetaObjectRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    public Collection<ClassEntity> getBasicConceptsRoot() throws RepositoryException {
        log.trace("Get basic concepts");

        // Roots are classes with no parent and kernel flag '0' whose entity is anything except
        // 'TYPE' and 'KERNEL'. getMetaClasses below requires the opposite entity set.
        return openSession(METAMODEL, session ->
                session.createQuery("FROM ClassEntity WHERE parentId IS NULL AND kernel = '0' AND " +
                        "entity.id IN (SELECT en.id FROM EntityEntity en WHERE en.id NOT IN ('TYPE', 'KERNEL'))", ClassEntity.class)
                        .getResultList()
        );
    }

    public Collection<String> getDataTypesRoot() throws RepositoryException {
        log.trace("Get data types");

        return openSession(METAMODEL, session -> {
                    // Collects the distinct base class ids of non-kernel classes of entity 'TYPE'.
                    List<String> result = session.createQuery("SELECT distinct sub.baseClassId FROM ClassEntity sub WHERE " +
                            "sub.entity.id = 'TYPE' AND sub.kernel != '1'", String.class)
                            .getResultList();
                    // Both short names are appended after the query, so they are in the result
                    // even when the query finds no rows.
                    result.add(DataTypes.DICTIONARY.getShortName());
                    result.add(DataTypes.VARIANT.getShortName());
                    return result;
                }
        );
    }

    public Collection<ClassEntity> getMetadatasRoot() throws RepositoryException {
        log.trace("Get metadatas");

        // Kernel flag '1' and no parent, with no entity filter, unlike the basic concepts root.
        return openSession(METAMODEL, session ->
                session.createQuery("FROM ClassEntity WHERE kernel = '1' and parentId IS NULL", ClassEntity.class).getResultList()
        );
    }

    public Collection<ClassEntity> getSubMetaClasses(String metaObjectName) throws RepositoryException {
        log.trace("Get sub metaclasees '{}'", metaObjectName);

        // Matches parentId exactly, so only direct children are returned; deeper descendants need
        // a further call per level.
        return openSession(METAMODEL, session ->
                session.createQuery("FROM ClassEntity WHERE parentId = :metaObjectName", ClassEntity.class)
                        .setParameter("metaObjectName", metaObjectName)
                        .getResultList()
        );
    }

    public Collection<ClassEntity> getMetaClassesByBaseClass(String baseClass) throws RepositoryException {
        log.trace("Get metaclasees by base class={}", baseClass);
        // A null parent here does not mean "any parent". Per getMetaClasses, it restricts the
        // result to classes whose parentId is null.
        return getMetaClasses(baseClass, null, null, null);
    }

    public Collection<ClassEntity> getMetaClassesByBaseClassAndParentId(String baseClass, String parentId)
            throws RepositoryException {
        log.trace("Get metaclasees by base class={} and parent={}", baseClass, parentId);
        return getMetaClasses(baseClass, parentId, null, null);
    }

    public Collection<ClassEntity> getMetaClassesByBaseClassAndAutonomous(String baseClass, String autonomous)
            throws RepositoryException {
        log.trace("Get metaclasees by base class={} and autonomous={}", baseClass, autonomous);
        // A null parent again restricts to parentless classes, while the autonomous value filters
        // only when it is non-null.
        return getMetaClasses(baseClass, null, autonomous, null);
    }

    public Collection<ClassEntity> getMetaClassesByBaseClassAndAgregate(String baseClass, String agregate)
            throws RepositoryException {
        log.trace("Get metaclasees by base class={} and agregate={}", baseClass, agregate);
        // Same as the autonomous variant, but filters on agregate instead.
        return getMetaClasses(baseClass, null, null, agregate);
    }

    /**
     * Null parameters act differently. For parentId, null turns the right side into '*', so only
     * rows with a null parentId match. For autonomous and agregate, null makes the right side fall
     * back to the row's own value, so the condition holds for every row. Example: parentId null
     * and autonomous null give the classes of baseClass with no parent, whatever their autonomous
     * value. Parent 'X' gives only the children of 'X'.
     */
    public Collection<ClassEntity> getMetaClasses(String baseClass, String parentId, String autonomous, String agregate)
            throws RepositoryException {
        // The three nullable parameters are bound with an explicit string type, because a null
        // value carries no type for Hibernate to infer.
        return openSession(METAMODEL, session ->
                session.createQuery("FROM ClassEntity WHERE kernel = '0' " +
                        "AND entity.id IN (SELECT en.id FROM EntityEntity en WHERE en.id IN ('TYPE', 'KERNEL')) " +
                        "AND baseClassId = :baseClass " +
                        "AND COALESCE(parentId, '*') = COALESCE(:parentId, '*') " +
                        "AND COALESCE(autonomous, '*') = COALESCE(:autonomous, COALESCE(autonomous, '*')) " +
                        "AND COALESCE(agregate, '*') = COALESCE(:agregate, COALESCE(agregate, '*'))", ClassEntity.class)
                        .setParameter("baseClass", baseClass)
                        .setParameter("parentId", parentId, StringType.INSTANCE)
                        .setParameter("autonomous", autonomous, StringType.INSTANCE)
                        .setParameter("agregate", agregate, StringType.INSTANCE)
                        .getResultList()
        );
    }

    public Collection<ClassEntity> getStructuresMetaClasses(final String baseClass) throws RepositoryException {
        // A null autonomous value counts as '0', so it is included. A null agregate counts as '*',
        // so it is kept unless it equals the variant short name.
        return openSession(METAMODEL, session ->
                session.createQuery(
                        "FROM ClassEntity " +
                                "WHERE kernel = '0' " +
                                "AND baseClassId = :baseClass " +
                                "AND COALESCE(autonomous, '0') = '0' " +
                                "AND COALESCE(agregate, '*') != :agregate", ClassEntity.class)
                        .setParameter("baseClass", baseClass)
                        .setParameter("agregate", DataTypes.VARIANT.getShortName())
                        .getResultList()
        );
    }

    public ClassEntity getMetaClassById(String id) throws RepositoryException {
        log.trace("Get metaclass by name={}", id);

        // getSingleResult throws NoResultException when no class has this id and
        // NonUniqueResultException when several do, rather than returning null.
        return openSession(METAMODEL, session ->
                session.createQuery("FROM ClassEntity WHERE id = :id", ClassEntity.class)
                        .setParameter("id", id)
                        .getSingleResult()
        );
    }

    public Collection<ClassEntity> getMetadatasByParentId(String parentId) throws RepositoryException {
        log.trace("Get metadata metaclasses by parent id={}", parentId);

        // Returns the kernel ('1') classes directly under parentId, the counterpart of
        // getSubMetaClasses for metadata.
        return openSession(METAMODEL, session ->
                session.createQuery("FROM ClassEntity WHERE kernel = '1' AND parentId = :parentId", ClassEntity.class)
                        .setParameter("parentId", parentId)
                        .getResultList()
        );
    }

    public Collection<CriteriaEntity.HierarchyCriteriaEntity> getCriterias(String classId) throws RepositoryException {
        log.trace("Get metaclass criterias by metaclass id={}", classId);

        // Joins each criterion to ClassRelationsEntity rows whose child is classId and whose
        // parent is the criterion's class. A criterion is taken when that relation has distance 0
        // or the criterion has propagate '1', and only when src is null. Each result pairs the
        // criterion with classId.
        return openSession(METAMODEL, session ->
                session.createQuery(
                        "SELECT NEW ru.fentetec.platform.useradmin.orm.model.CriteriaEntity$HierarchyCriteriaEntity(c, cr.id.child.id) " +
                                " FROM CriteriaEntity c " +
                                " JOIN ClassRelationsEntity cr ON cr.id.parent.id = c.metaClass.id " +
                                "  WHERE cr.id.child.id = :classId AND c.src IS NULL AND (cr.id.distance = 0 OR c.propagate = '1')",
                        CriteriaEntity.HierarchyCriteriaEntity.class
                )
                        .setParameter("classId", classId)
                        .getResultList()
        );
    }

    /**
     * Список методов метакласса (включая методы от родительских метаклассов)
     *
     * @param classId id метакласса
     * @param userDriven - признак того, что метод доступен пользователю
     * (null - не фильтровать по этому условию)
     */
    public Collection<MethodEntity.HierarchyMethodEntity> getMethods(String classId, Integer userDriven)
            throws RepositoryException {
        log.trace("Get metaclass methods by metaclass id={}", classId);

        // When userDriven is null, the ":userDriven IS NULL" branch is true for every row, which
        // disables that filter. Methods with a non-null src or with flags 'A' or 'Z' are always
        // excluded.
        return openSession(METAMODEL, session ->
                session.createQuery(
                        "SELECT NEW ru.fentetec.platform.useradmin.orm.model.MethodEntity$HierarchyMethodEntity(m, cr.id.child.id) " +
                                " FROM MethodEntity m " +
                                " JOIN ClassRelationsEntity cr ON cr.id.parent.id = m.metaClass.id " +
                                "  WHERE cr.id.child.id = :classId AND (m.userDriven = :userDriven OR :userDriven IS NULL) " +
                                "  AND m.src IS NULL AND m.flags NOT IN ('A', 'Z')",
                        MethodEntity.HierarchyMethodEntity.class
                )
                        .setParameter("classId", classId)
                        .setParameter("userDriven", userDriven)
                        .getResultList()
        );
    }

    public Collection<TransitionEntity> getTransitions(String classId) throws RepositoryException {
        log.trace("Get metaclass transitions by metaclass id={}", classId);

        // Matches only transitions whose metaClass is classId itself; no relation join is made, so
        // ancestors' transitions are not included.
        return openSession(METAMODEL, session ->
                session.createQuery("FROM TransitionEntity WHERE metaClass.id = :classId", TransitionEntity.class)
                        .setParameter("classId", classId)
                        .getResultList()
        );
    }

    public Collection<IMetaObject> getMetaObjectsWithAccess(String subjectId, String classId, Collection<IMetaObject> metaClasses)
            throws RepositoryException {
        log.trace("Get metaobjects with access");
        // The DATA session is opened inside the still-open METAMODEL session, and the DAO call
        // runs within both. Neither session object is passed to the DAO.
        return openSession(METAMODEL, metamodelSession ->
                openSession(DATA, dataSession -> {
                    try {
                        return getUadmDao().getObjectsWithAccessControl(subjectId, classId, metaClasses);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка получения прав доступа.", e);
                    }
                })
        );
    }

    public Collection<IMetaObject> listObjectsByPage(ObjectSearchParams searchParams,
                                                     ObjectTypeFilter objectTypeFilter,
                                                     ObjectPaginationParams paginationParams) throws RepositoryException {
        // paginationParams is dereferenced here, before any query, so it must not be null.
        log.trace("Get metaobjects by page {}", paginationParams.getPage());
        return openSession(METAMODEL, session -> {
            try {
                // Loads the requested page of metaobjects on the metamodel session. A
                // SecadminException from this call is reported with the metaobjects message below.
                Collection<IMetaObject> metaObjects = getMetadataDao().getObjects(searchParams, objectTypeFilter, paginationParams);
                // Добавляем информацию по правам доступа для объекта
                if (Strings.isNullOrEmpty(searchParams.getSubjectId())) {
                    // With no subject id, the page is returned without access data, and no DATA
                    // session is opened.
                    return metaObjects;
                }
                return openSession(DATA, dataSession -> {
                    try {
                        // The access lookup runs on a nested DATA session over the already loaded
                        // page, keeping the METAMODEL session open around it.
                        return getUadmDao().getObjectsWithAccessControl(searchParams.getSubjectId(), metaObjects);
                    } catch (SecadminException e1) {
                        throw new RepositoryException("Ошибка получения прав доступа.", e1);
                    }
                });
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения метаобъектов.", e);
            }
        });
    }

    public Collection<String> listObjectsClasses(ObjectSearchParams searchParams,
                                                 ObjectTypeFilter objectTypeFilter) throws RepositoryException {
        log.trace("Get metaobjects classes for filter");
        return openSession(METAMODEL, metamodelSession -> {
            try {
                // Returns the class names of the objects that match the same search and type
                // filter that listObjectsByPage accepts.
                return getMetadataDao().getObjectsClasses(searchParams, objectTypeFilter);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения классов для объектов.", e);
            }
        });
    }

}
