/*
 * Reads metamodel objects (classes, criteria, methods and transitions) for lookup and search,
 * mostly with HQL queries run in a METAMODEL session from openSession. listByPage instead asks the
 * metadata DAO for a page of objects. When a subject id is given, it opens a second, nested DATA
 * session to add access-control data from the user-admin DAO. Exact lookups use getSingleResult,
 * while the search methods build case-insensitive LIKE patterns with wrapLike and replaceBrackets.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import com.google.common.base.Strings;

import java.util.Collection;

import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectTypeFilter;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

/**
 * Репозиторий работы с метаданными.
 */
@Repository
public class MetaObjectRepository extends AbstractRepository {
    private static final Logger log = LoggerFactory.getLogger(MetaObjectRepository.class);

    public MetaObjectRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    /**
     * The access-rights step must run after the page is loaded, because
     * getObjectsWithAccessControl takes that page as input. A RepositoryException from the inner
     * session is not caught by the outer SecadminException handler, so it reaches the caller
     * unchanged.
     */
    public Collection<IMetaObject> listByPage(ObjectSearchParams request, ObjectTypeFilter filter, ObjectPaginationParams pagination) throws RepositoryException {
        log.trace("Get metaobjects by page {}", pagination.getPage());
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> {
            try {
                Collection<IMetaObject> result = getMetadataDao().getObjects(request, filter, pagination);

                // Атрибуты управления доступом запрашиваются только при явно указанном subjectId
                if (Strings.isNullOrEmpty(request.getSubjectId())) {
                    return result;
                }

                // получение прав управления доступа
                return openSession(ConnectionService.ConnectionServiceName.DATA, innerSession -> {
                    try {
                        return getUadmDao().getObjectsWithAccessControl(request.getSubjectId(), result);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка получения прав доступа.", e);
                    }
                });
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения метаобъектов.", e);
            }
        });
    }

    /**
     * Looks up a class by its id. getSingleResult throws when no class or more than one class
     * matches; it never returns null.
     */
    public ClassEntity getClass(String name) throws RepositoryException {
        log.trace("Get class '{}'", name);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> session
                .createQuery("FROM ClassEntity WHERE id = :objectName", ClassEntity.class)
                .setParameter("objectName", name)
                .getSingleResult());
    }

    /**
     * Finds a criterion by short name for class classId, joining class relations whose child is
     * classId to the criterion's own class as parent. A row matches when its distance is 0 or the
     * criterion's propagate flag is '1', and criteria with a non-null src are excluded. For
     * example, with classId C and a relation row with parent P and child C, a criterion of P with
     * propagate '1' is returned, paired with C.
     */
    public CriteriaEntity.HierarchyCriteriaEntity getCriteria(String name, String classId) throws RepositoryException {
        log.trace("Get criteria '{}'", name);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> session
                .createQuery("" +
                        "SELECT NEW ru.fentetec.platform.useradmin.orm.model.CriteriaEntity$HierarchyCriteriaEntity(c, cr.id.child.id) " +
                        " FROM CriteriaEntity c " +
                        " JOIN ClassRelationsEntity cr ON cr.id.parent.id = c.metaClass.id " +
                        "  WHERE cr.id.child.id = :classId AND c.shortName = :objectName AND c.src IS NULL AND (cr.id.distance = 0 OR c.propagate = '1')",
                    CriteriaEntity.HierarchyCriteriaEntity.class)
                .setParameter("classId", classId)
                .setParameter("objectName", name)
                .getSingleResult());
    }

    /**
     * Resolves a method by short name for class classId and skips rows with a non-null src or with
     * flags A or Z. With a non-empty parentId, the relation's parent must equal parentId.
     * Otherwise the parent must equal the child, which keeps only methods whose class is classId
     * itself.
     */
    public MethodEntity.HierarchyMethodEntity getMethod(String name, String classId, String parentId) throws RepositoryException {
        log.trace("Get method '{}'", name);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> {
            boolean withParent = !Strings.isNullOrEmpty(parentId);
            Query<MethodEntity.HierarchyMethodEntity> query = session
                    .createQuery("" +
                            "SELECT NEW ru.fentetec.platform.useradmin.orm.model.MethodEntity$HierarchyMethodEntity(m, cr.id.child.id) " +
                            " FROM MethodEntity m " +
                            " JOIN ClassRelationsEntity cr ON cr.id.parent.id = m.metaClass.id " +
                            "  WHERE cr.id.child.id = :classId " +
                            "AND m.shortName = :objectName " +
                            " AND m.src IS NULL " +
                            "AND m.flags NOT IN ('A', 'Z')"
                            + (withParent
                                ? " AND cr.id.parent.id = :parentName"
                                : "AND cr.id.parent.id = cr.id.child.id"),
                        MethodEntity.HierarchyMethodEntity.class)
                    .setParameter("classId", classId)
                    .setParameter("objectName", name);

            // The name parentName appears in the query text only in the withParent case, so it is
            // bound only then. Hibernate rejects a parameter name that the query does not contain.
            if (withParent) {
                query.setParameter("parentName", parentId);
            }

            return query.getSingleResult();
        });
    }

    /**
     * Matches only on the transition's own class and short name, with no hierarchy join.
     * getSingleResult throws on zero or several matches.
     */
    public TransitionEntity getTransition(String name, String classId) throws RepositoryException {
        log.trace("Get transition '{}'", name);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> session
                .createQuery("FROM TransitionEntity WHERE metaClass.id = :classId AND shortName = :objectName", TransitionEntity.class)
                .setParameter("classId", classId)
                .setParameter("objectName", name)
                .getSingleResult());
    }

    /**
     * The search text must not be null, because both helpers call methods on it. The id pattern
     * drops square brackets but the name pattern keeps them: a search of ' [Doc] ' gives qn
     * '%Doc%' and name '%[Doc]%'.
     */
    public Collection<ClassEntity> getClasses(String search) throws RepositoryException {
        log.trace("Get class for '{}'", search);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> session
                .createQuery("FROM ClassEntity WHERE UPPER(id) like UPPER(:qn) or UPPER(name) like UPPER(:name)", ClassEntity.class)
                .setParameter("qn", wrapLike(replaceBrackets(search)))
                .setParameter("name", wrapLike(search))
                .getResultList());
    }

    /**
     * The qn pattern is matched against class id, a dot and short name joined together, so
     * 'Doc.sign' finds criterion sign of class Doc. The second pattern is matched against name.
     */
    public Collection<CriteriaEntity> getCriterias(String search) throws RepositoryException {
            log.trace("Get criteria for '{}'", search);
            return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> session
                    .createQuery("FROM CriteriaEntity WHERE UPPER(class_id||'.'||short_name) like UPPER(:qn) or UPPER(name) like UPPER(:name)", CriteriaEntity.class)
                    .setParameter("qn", wrapLike(replaceBrackets(search)))
                    .setParameter("name", wrapLike(search))
                    .getResultList());
    }

    /**
     * Uses the same two-pattern matching as getCriterias, applied to methods.
     */
    public Collection<MethodEntity> getMethods(String search) throws RepositoryException {
        log.trace("Get method for '{}'", search);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> session
                .createQuery("FROM MethodEntity WHERE UPPER(class_id||'.'||short_name) like UPPER(:qn) or UPPER(name) like UPPER(:name)", MethodEntity.class)
                .setParameter("qn", wrapLike(replaceBrackets(search)))
                .setParameter("name", wrapLike(search))
                .getResultList());
    }

    /**
     * Uses the same two-pattern matching as getCriterias, applied to transitions.
     */
    public Collection<TransitionEntity> getTransitions(String search) throws RepositoryException {
        log.trace("Get transition for '{}'", search);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, session -> session
                .createQuery("FROM TransitionEntity WHERE UPPER(class_id||'.'||short_name) like UPPER(:qn) or UPPER(name) like UPPER(:name)", TransitionEntity.class)
                .setParameter("qn", wrapLike(replaceBrackets(search)))
                .setParameter("name", wrapLike(search))
                .getResultList());
    }

    /**
     * Trims outer whitespace and surrounds the text with %, so it matches anywhere in the field.
     * Any % or _ in the input also acts as a wildcard.
     */
    private String wrapLike(String src) {
        return "%" + src.trim() + "%";
    }

    /**
     * Removes every [ and ] character, wherever it occurs in the text.
     */
    private String replaceBrackets(String src) {
        return src.replace("[", "").replace("]", "");
    }
}
