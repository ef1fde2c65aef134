/*
 * Reads and changes the access rights that users and groups hold on metamodel classes, criteria,
 * methods and transitions. Reads query rights rows through a data session, then attach the
 * matching class, criteria, method or transition entities, loaded through a metamodel session, and
 * drop rows whose metamodel object was not found. Writes go to the secadmin component from
 * AbstractRepository, one call per object or group, inside nested metamodel and data session
 * callbacks. Copy, upload and report-rights operations also go through secadmin or the user group
 * deployer. Some of them return the secadmin debug text as a DebugInformation.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaUsergroup;
import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.IUserGroupDeployer;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectAccess;
import ru.fentetec.platform.useradmin.model.rights.Right;
import ru.fentetec.platform.useradmin.model.rights.details.ClassRights;
import ru.fentetec.platform.useradmin.model.rights.details.CriteriaRights;
import ru.fentetec.platform.useradmin.model.rights.details.DebugInformation;
import ru.fentetec.platform.useradmin.model.rights.details.MethodRights;
import ru.fentetec.platform.useradmin.model.rights.details.TransitionRights;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ClassRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.RightsEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionRightsEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

/**
 * Spring repository whose public methods come in parallel groups for the four right kinds: class,
 * criteria, method and transition. Each public method that works with sessions opens the METAMODEL
 * session first and nests the DATA session inside it.
 */
@Repository
public class RightsRepository extends AbstractRepository {
    private static final Logger log = LoggerFactory.getLogger(RightsRepository.class);
    /**
     * Maximum number of ids bound to one IN list in batchLoadEntities. Oracle rejects IN lists
     * with more than 1000 expressions, so larger id lists are split into chunks of this size.
     */
    private static final int ORACLE_IN_LIMIT = 1000;

    public RightsRepository(ConnectionServiceManager connectionServiceManager,
                            SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    /**
     * Returns every class right the subject has, whether held directly or through the subjects
     * listed for it in subj_equal. Classes are resolved in batches, not one lookup per row.
     */
    public Collection<ClassRightsEntity> getAllClassRights(String subjectName) throws RepositoryException {
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            // Native SQL. It keeps class_rights rows whose subj_id equals any equal_id that
            // subj_equal links to the given subject, so a subject with two linked equal ids gets
            // the rights of both.
            List<ClassRightsEntity> classRights = dataSession.createNativeQuery("SELECT cr.* FROM subj_equal se JOIN class_rights cr ON se.equal_id = cr.subj_id WHERE se.subj_id = :subjectName", ClassRightsEntity.class).setParameter("subjectName", subjectName).getResultList();
            // Attaches the ClassEntity to each row's id. Rows whose class id has no metamodel
            // entry get a null class.
            fillClasses(metamodelSession, classRights);
            // Drops rights whose class is missing from the metamodel. The caller therefore only
            // ever sees rows with a resolved class.
            return classRights.stream().filter(x -> x.getId().getClazz() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Same approach as getAllClassRights for criteria rights. A row is returned only if both its
     * class and its criteria resolve in the metamodel.
     */
    public Collection<CriteriaRightsEntity> getAllCriteriaRights(String subjectName) throws RepositoryException {
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            List<CriteriaRightsEntity> criteriaRights = dataSession.createNativeQuery("SELECT cr.* FROM subj_equal se JOIN criteria_rights cr ON se.equal_id = cr.subj_id WHERE se.subj_id = :subjectName", CriteriaRightsEntity.class)
                    .setParameter("subjectName", subjectName)
                    .getResultList();
            // Classes and criteria are filled by two independent batch loads, so the order of
            // these two calls does not matter.
            fillClasses(metamodelSession, criteriaRights);
            fillCriterias(metamodelSession, criteriaRights);
            return criteriaRights.stream().filter(x -> x.getId().getClazz() != null && x.getId().getCriteria() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Method-rights counterpart of getAllClassRights. A row survives only if both its class and
     * its method are found in the metamodel.
     */
    public Collection<MethodRightsEntity> getAllMethodRights(String subjectName) throws RepositoryException {
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            List<MethodRightsEntity> methodRights = dataSession.createNativeQuery("SELECT mr.* FROM subj_equal se JOIN method_rights mr ON se.equal_id = mr.subj_id WHERE se.subj_id = :subjectName", MethodRightsEntity.class)
                    .setParameter("subjectName", subjectName)
                    .getResultList();
            fillClasses(metamodelSession, methodRights);
            fillMethods(metamodelSession, methodRights);
            return methodRights.stream().filter(x -> x.getId().getClazz() != null && x.getId().getMethod() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Transition-rights counterpart of getAllClassRights. A row survives only if both its class
     * and its transition are found in the metamodel.
     */
    public Collection<TransitionRightsEntity> getAllTransitionRights(String subjectName) throws RepositoryException {
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            List<TransitionRightsEntity> transitionRights = dataSession.createNativeQuery("SELECT tr.* FROM subj_equal se JOIN transition_rights tr ON se.equal_id = tr.subj_id WHERE se.subj_id = :subjectName", TransitionRightsEntity.class)
                    .setParameter("subjectName", subjectName)
                    .getResultList();
            fillClasses(metamodelSession, transitionRights);
            fillTransitions(metamodelSession, transitionRights);
            return transitionRights.stream().filter(x -> x.getId().getClazz() != null && x.getId().getTransition() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Returns only the class rights stored directly against the subject, matched by its short
     * name, with no subj_equal expansion. The class is looked up once per row instead of in
     * batches.
     */
    public Collection<ClassRightsEntity> getClassRights(String subjectName) throws RepositoryException {
        log.trace("Get class rights for '{}'", subjectName);
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            List<ClassRightsEntity> classRights = dataSession.createQuery("FROM ClassRightsEntity cr WHERE cr.id.subjectId.shortName=:id", ClassRightsEntity.class).setParameter("id", subjectName).getResultList();
            classRights.forEach(cr -> {
                // One find per right row: a subject with 300 rights issues up to 300 metamodel
                // lookups. Rows that share a class id may be answered from the session's
                // first-level cache.
                ClassEntity cls = findClassEntity(metamodelSession, cr.getClassId());
                cr.getId().setClazz(cls);
            });
            // A null result from find means the class is gone from the metamodel, so that right is
            // left out.
            return classRights.stream().filter(x -> x.getId().getClazz() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Direct criteria rights of the subject. Each row's class and criteria are looked up
     * separately, and a row is returned only when both are found.
     */
    public Collection<CriteriaRightsEntity> getCriteriaRights(String subjectName) throws RepositoryException {
        log.trace("Get criteria rights for '{}'", subjectName);
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            List<CriteriaRightsEntity> criteriaRights = dataSession.createQuery("FROM CriteriaRightsEntity cr WHERE cr.id.subjectId.shortName=:id", CriteriaRightsEntity.class).setParameter("id", subjectName).getResultList();
            criteriaRights.forEach(cr -> {
                ClassEntity cls = findClassEntity(metamodelSession, cr.getClassId());
                CriteriaEntity crit = findCriteriaEntity(metamodelSession, cr.getCriteriaId());
                cr.getId().setClazz(cls);
                cr.getId().setCriteria(crit);
            });
            return criteriaRights.stream().filter(x -> x.getId().getClazz() != null && x.getId().getCriteria() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Direct method rights of the subject. Each row's class and method are looked up per row, and
     * unresolved rows are dropped.
     */
    public Collection<MethodRightsEntity> getMethodRights(String subjectName) throws RepositoryException {
        log.trace("Get method rights for '{}'", subjectName);
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            List<MethodRightsEntity> methodRights = dataSession.createQuery("FROM MethodRightsEntity mr WHERE mr.id.subjectId.shortName=:id", MethodRightsEntity.class).setParameter("id", subjectName).getResultList();
            methodRights.forEach(mr -> {
                ClassEntity cls = findClassEntity(metamodelSession, mr.getClassId());
                MethodEntity method = findMethodEntity(metamodelSession, mr.getMethodId());
                mr.getId().setClazz(cls);
                mr.getId().setMethod(method);
            });
            return methodRights.stream().filter(x -> x.getId().getClazz() != null && x.getId().getMethod() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Direct transition rights of the subject. Each row's class and transition are looked up per
     * row, and unresolved rows are dropped.
     */
    public Collection<TransitionRightsEntity> getTransitionRights(String subjectName) throws RepositoryException {
        log.trace("Get transition rights for classes: '{}'", subjectName);
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            List<TransitionRightsEntity> transitionRights = dataSession.createQuery("FROM TransitionRightsEntity mr WHERE mr.id.subjectId.shortName=:id", TransitionRightsEntity.class).setParameter("id", subjectName).getResultList();
            transitionRights.forEach(tr -> {
                ClassEntity cls = findClassEntity(metamodelSession, tr.getClassId());
                TransitionEntity transition = findTransitionEntity(metamodelSession, tr.getTransitionId());
                tr.getId().setClazz(cls);
                tr.getId().setTransition(transition);
            });
            return transitionRights.stream().filter(x -> x.getId().getClazz() != null && x.getId().getTransition() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Lists the rights on one class held by groups, excluding KERNEL-marked groups. The subject is
     * join-fetched so callers can read the group without another query.
     */
    public Collection<ClassRightsEntity> getGroupsClassRight(String objectName) throws RepositoryException {
        log.trace("Get groups class right for '{}'", objectName);
        // A null or empty class id returns an empty list without opening any session.
        if (Strings.isNullOrEmpty(objectName)) {
            return Collections.emptyList();
        }
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            // locate returns 0 when '|KERNEL' does not occur in properties, and coalesce turns a
            // null properties value into 0. So groups with no properties are kept, and only those
            // whose properties contain the marker are excluded.
            List<ClassRightsEntity> classRights = dataSession.createQuery("FROM ClassRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :id AND cr.id.subjectId.type = 'G' AND coalesce(locate('|KERNEL', cr.id.subjectId.properties), 0) = 0", ClassRightsEntity.class).setParameter("id", objectName).getResultList();
            // Keeps only rows that carry a subject.
            return classRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
        }));
    }

    /**
     * Group rights on one criteria of one class. Both names must be non-empty, otherwise the
     * result is an empty list and no session is opened.
     */
    public Collection<CriteriaRightsEntity> getGroupsCriteriaRight(String objectName, String className) throws RepositoryException {
        log.trace("Get groups criteria right for '{}'", objectName);
        if (!Strings.isNullOrEmpty(objectName) && !Strings.isNullOrEmpty( className)) {
            return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    // The criteria is resolved by its name alone through the metadata DAO, so the
                    // query can filter on the criteria's metamodel id.
                    IMetaObject criteriaObject = getMetadataDao().getCriteria(objectName);
                    // An unknown criteria name raises an error instead of returning an empty list,
                    // which tells a missing object apart from an object nobody has rights to.
                    if (criteriaObject == null) {
                        throw new RepositoryException("Не найдено представление " + objectName);
                    }
                    // The class id comes straight from className, while the criteria id comes from
                    // the resolved metadata object.
                    List<CriteriaRightsEntity> criteriaRights = dataSession.createQuery("FROM CriteriaRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :class_id AND cr.id.criteria.id = :id AND cr.id.subjectId.type = 'G' AND coalesce(locate('|KERNEL', cr.id.subjectId.properties), 0) = 0", CriteriaRightsEntity.class).setParameter("class_id", className).setParameter("id", criteriaObject.getId()).getResultList();
                    return criteriaRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
                } catch (SecadminException e) {
                    throw new RepositoryException("Ошибка получения групп имеющих право на представление " + objectName, e);
                }
            }));
        }
        return Collections.emptyList();
    }

    /**
     * Group rights on one method. When parentName is empty the method is looked up under
     * className, otherwise under parentName. The rights query itself always filters on className.
     */
    public Collection<MethodRightsEntity> getGroupsMethodRight(String objectName, String className, String parentName) throws RepositoryException {
        log.trace("Get groups method right for '{}'", objectName);
        if (!Strings.isNullOrEmpty(objectName) && !Strings.isNullOrEmpty( className)) {
            return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    // For example, className "Order" with parentName "BaseDoc" resolves the method
                    // under "BaseDoc", but the rights are still read for class "Order".
                    IMetaObject methodObject = getMetadataDao().getMethod(Strings.isNullOrEmpty(parentName) ? className : parentName, objectName);
                    if (methodObject == null) {
                        throw new RepositoryException("Не найдена операция " + objectName);
                    }
                    List<MethodRightsEntity> methodRights = dataSession.createQuery("FROM MethodRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :class_id AND cr.id.method.id = :id AND cr.id.subjectId.type = 'G' AND coalesce(locate('|KERNEL', cr.id.subjectId.properties), 0) = 0", MethodRightsEntity.class).setParameter("class_id", className).setParameter("id", methodObject.getId()).getResultList();
                    return methodRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
                } catch (SecadminException e) {
                    throw new RepositoryException("Ошибка получения групп имеющих право на операцию " + objectName, e);
                }
            }));
        }
        return Collections.emptyList();
    }

    /**
     * Group rights on one transition of a class. The transition is resolved under className before
     * the rights query runs.
     */
    public Collection<TransitionRightsEntity> getGroupsTransitionRight(String objectName, String className) throws RepositoryException {
        log.trace("Get groups transition right for '{}'", objectName);
        if (!Strings.isNullOrEmpty(objectName) && !Strings.isNullOrEmpty( className)) {
            return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    // A null result here means the transition does not exist for this class, and
                    // it is reported as an error.
                    IMetaObject transitionObject = getMetadataDao().getTransition(className, objectName);
                    if (transitionObject == null) {
                        throw new RepositoryException("Не найден переход " + objectName);
                    }
                    List<TransitionRightsEntity> transitionRights = dataSession.createQuery("FROM TransitionRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :class_id AND cr.id.transition.id = :id AND cr.id.subjectId.type = 'G' AND coalesce(locate('|KERNEL', cr.id.subjectId.properties), 0) = 0", TransitionRightsEntity.class).setParameter("class_id", className).setParameter("id", transitionObject.getId()).getResultList();
                    return transitionRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
                } catch (SecadminException e) {
                    throw new RepositoryException("Ошибка получения групп имеющих право на переход " + objectName, e);
                }
            }));
        }
        return Collections.emptyList();
    }

    /**
     * Lists user (type 'U') rights on one class, skipping users marked DELETED or TO_DELETE. An
     * empty class id returns an empty list.
     */
    public Collection<ClassRightsEntity> getUsersClassRight(String objectName) throws RepositoryException {
        log.trace("Get users class right for '{}'", objectName);
        if (Strings.isNullOrEmpty(objectName)) {
            return Collections.emptyList();
        }
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
            // coalesce maps a null lockStatus to a blank before NOT IN. Without it, a null status
            // would make the comparison unknown and silently drop users that have no lock status
            // at all.
            List<ClassRightsEntity> classRights = dataSession.createQuery("FROM ClassRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :id AND cr.id.subjectId.type = 'U' AND coalesce(cr.id.subjectId.lockStatus, ' ') NOT IN ('DELETED','TO_DELETE')", ClassRightsEntity.class).setParameter("id", objectName).getResultList();
            return classRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
        }));
    }

    /**
     * User counterpart of getGroupsCriteriaRight: same criteria resolution and errors, with the
     * lock-status filter in place of the KERNEL filter.
     */
    public Collection<CriteriaRightsEntity> getUsersCriteriaRight(String objectName, String className) throws RepositoryException {
        log.trace("Get users criteria right for '{}'", objectName);
        if (!Strings.isNullOrEmpty(objectName) && !Strings.isNullOrEmpty( className)) {
            return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    IMetaObject criteriaObject = getMetadataDao().getCriteria(objectName);
                    if (criteriaObject == null) {
                        throw new RepositoryException("Не найдено представление " + objectName);
                    }
                    List<CriteriaRightsEntity> criteriaRights = dataSession.createQuery("FROM CriteriaRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :class_id AND cr.id.criteria.id = :id AND cr.id.subjectId.type = 'U' AND coalesce(cr.id.subjectId.lockStatus, ' ') NOT IN ('DELETED','TO_DELETE')", CriteriaRightsEntity.class).setParameter("class_id", className).setParameter("id", criteriaObject.getId()).getResultList();
                    return criteriaRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
                } catch (SecadminException e) {
                    throw new RepositoryException("Ошибка получения пользователей имеющих право на представление " + objectName, e);
                }
            }));
        }
        return Collections.emptyList();
    }

    /**
     * User counterpart of getGroupsMethodRight. The method is resolved under parentName when it is
     * given, otherwise under className.
     */
    public Collection<MethodRightsEntity> getUsersMethodRight(String objectName, String className, String parentName) throws RepositoryException {
        log.trace("Get users method right for '{}'", objectName);
        if (!Strings.isNullOrEmpty(objectName) && !Strings.isNullOrEmpty( className)) {
            return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    IMetaObject methodObject = getMetadataDao().getMethod(Strings.isNullOrEmpty(parentName) ? className : parentName, objectName);
                    if (methodObject == null) {
                        throw new RepositoryException("Не найдена операция " + objectName);
                    }
                    List<MethodRightsEntity> methodRights = dataSession.createQuery("FROM MethodRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :class_id AND cr.id.method.id = :id AND cr.id.subjectId.type = 'U' AND coalesce(cr.id.subjectId.lockStatus, ' ') NOT IN ('DELETED','TO_DELETE')", MethodRightsEntity.class).setParameter("class_id", className).setParameter("id", methodObject.getId()).getResultList();
                    return methodRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
                } catch (SecadminException e) {
                    throw new RepositoryException("Ошибка получения пользователей имеющих право на операцию " + objectName, e);
                }
            }));
        }
        return Collections.emptyList();
    }

    /**
     * User counterpart of getGroupsTransitionRight, using the same transition resolution and error
     * messages.
     */
    public Collection<TransitionRightsEntity> getUsersTransitionRight(String objectName, String className) throws RepositoryException {
        log.trace("Get users transition right for '{}'", objectName);
        if (!Strings.isNullOrEmpty(objectName) && !Strings.isNullOrEmpty( className)) {
            return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    IMetaObject transitionObject = getMetadataDao().getTransition(className, objectName);
                    if (transitionObject == null) {
                        throw new RepositoryException("Не найден переход " + objectName);
                    }
                    List<TransitionRightsEntity> transitionRights = dataSession.createQuery("FROM TransitionRightsEntity cr JOIN FETCH cr.id.subjectId WHERE cr.id.clazz.id = :class_id AND cr.id.transition.id = :id AND cr.id.subjectId.type = 'U' AND coalesce(cr.id.subjectId.lockStatus, ' ') NOT IN ('DELETED','TO_DELETE')", TransitionRightsEntity.class).setParameter("class_id", className).setParameter("id", transitionObject.getId()).getResultList();
                    return transitionRights.stream().filter(x -> x.getId().getSubjectId() != null).collect(Collectors.toList());
                } catch (SecadminException e) {
                    throw new RepositoryException("Ошибка получения пользователей имеющих право на переход " + objectName, e);
                }
            }));
        }
        return Collections.emptyList();
    }

    /**
     * Unwraps each right to its MetaObject and delegates to the List overload. An empty collection
     * returns before any mapping.
     */
    public void createClassRights(Collection<ClassRights> classes, String subjectId) {
        if (classes.isEmpty()) {
            return;
        }
        // Right::getElement yields the MetaObject that carries the class name used by the grant.
        List<MetaObject> metaObjects = classes.stream().map(Right::getElement).collect(Collectors.toList());
        createClassRights(metaObjects, subjectId);
    }

    /**
     * Grants a class right to the subject for each MetaObject, in list order. The menu flag is
     * taken from each object's access settings.
     */
    public void createClassRights(List<MetaObject> classes, String subjectId) {
        log.trace("Create rights for classes: '{}'", classes);
        if (classes.isEmpty()) {
            return;
        }
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                // Each element makes its own secadmin call. The first failure stops the loop, so
                // the remaining elements are not processed.
                classes.forEach(r -> {
                    try {
                        MetaObjectAccess access = r.getAccess();
                        // The flag is "1" only when access settings exist and say the class is not
                        // shown in the menu. A null access or showInMenu true both give "0".
                        String notInMenu = access == null ? "0" : access.isShowInMenu() ? "0" : "1";
                        getSecadmin().changeClassRights(r.getClassName(), subjectId, notInMenu, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        // RepositoryException can be thrown from inside a forEach lambda, and this
                        // method declares no throws clause, so RepositoryException is unchecked.
                        throw new RepositoryException("Ошибка создания прав на класс " + r.getClassName(), e);
                    }
                });
            });
        });
    }

    /**
     * Maps criteria rights to MetaObjects and delegates to the List overload.
     */
    public void createCriteriaRights(Collection<CriteriaRights> criterias, String subjectId) {
        if (criterias.isEmpty()) {
            return;
        }
        List<MetaObject> metaObjects = criterias.stream().map(Right::getElement).collect(Collectors.toList());
        createCriteriaRights(metaObjects, subjectId);
    }

    /**
     * Grants criteria rights, one secadmin call per object, keyed by the object's class name and
     * short name.
     */
    public void createCriteriaRights(List<MetaObject> criterias, String subjectId) {
        log.trace("Create rights for criterias: '{}'", criterias);
        if (criterias.isEmpty()) {
            return;
        }
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                criterias.forEach(r -> {
                    try {
                        getSecadmin().changeCriteriaRights(r.getClassName(), r.getShortName(), subjectId, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка создания прав на представление " + r.getShortName(), e);
                    }
                });
            });
        });
    }

    /**
     * Maps method rights to MetaObjects and delegates to the List overload.
     */
    public void createMethodRights(Collection<MethodRights> methods, String subjectId) {
        if (methods.isEmpty()) {
            return;
        }
        List<MetaObject> metaObjects = methods.stream().map(Right::getElement).collect(Collectors.toList());
        createMethodRights(metaObjects, subjectId);
    }

    /**
     * Grants method rights. Each object's parent name is passed along, matching how method lookups
     * elsewhere in this class use a parent when one is set.
     */
    public void createMethodRights(List<MetaObject> methods, String subjectId) {
        log.trace("Create rights for methods: '{}'", methods);
        if (methods.isEmpty()) {
            return;
        }
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                methods.forEach(r -> {
                    try {
                        // parentName may be null for methods declared directly on the class. It is
                        // passed through unchanged.
                        getSecadmin().changeMethodRights(r.getClassName(), r.getShortName(), subjectId, r.getParentName(), ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка создания прав на метод " + r.getShortName(), e);
                    }
                });
            });
        });
    }

    /**
     * Maps transition rights to MetaObjects and delegates to the List overload.
     */
    public void createTransitionRights(Collection<TransitionRights> transitions, String subjectId) {
        if (transitions.isEmpty()) {
            return;
        }
        List<MetaObject> metaObjects = transitions.stream().map(Right::getElement).collect(Collectors.toList());
        createTransitionRights(metaObjects, subjectId);
    }

    /**
     * Grants transition rights, one secadmin call per object, stopping at the first failure.
     */
    public void createTransitionRights(List<MetaObject> transitions, String subjectId) {
        log.trace("Create rights for transitions: '{}'", transitions);
        if (transitions.isEmpty()) {
            return;
        }
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                transitions.forEach(r -> {
                    try {
                        getSecadmin().changeTransitionRights(r.getClassName(), r.getShortName(), subjectId, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка создания прав на переход " + r.getShortName(), e);
                    }
                });
            });
        });
    }

    /**
     * Grants the right on one class to every group in the collection, one secadmin call per group.
     */
    public void createClassRightForGroups(Collection<Subject> groups, String objectName) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Create right to class {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    // The group id sent to secadmin is the short name of the subject's main part.
                    String groupId = group.getMain().getShortName();
                    try {
                        // Unlike the per-subject grant, no menu flag is computed here, so null is
                        // passed.
                        getSecadmin().changeClassRights(objectName, groupId, null, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка создания права на класс %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Grants one criteria right of className to each group. A failure names both the criteria and
     * the group that failed.
     */
    public void createCriteriaRightForGroups(Collection<Subject> groups, String objectName, String className) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Create right to criteria {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    String groupId = group.getMain().getShortName();
                    try {
                        getSecadmin().changeCriteriaRights(className, objectName, groupId, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка создания права на представление %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Grants one method right to each group. parentName is shared by every group's call.
     */
    public void createMethodRightForGroups(Collection<Subject> groups, String objectName, String className, String parentName) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Create right to method {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    String groupId = group.getMain().getShortName();
                    try {
                        getSecadmin().changeMethodRights(className, objectName, groupId, parentName, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка создания права на метод %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Grants one transition right of className to each group, in collection order.
     */
    public void createTransitionRightForGroups(Collection<Subject> groups, String objectName, String className) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Create right to transition {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    String groupId = group.getMain().getShortName();
                    try {
                        getSecadmin().changeTransitionRights(className, objectName, groupId, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка создания права на переход %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Maps class rights to MetaObjects and delegates to the List removal overload.
     */
    public void deleteClassRights(Collection<ClassRights> classes, String subjectId) {
        if (classes.isEmpty()) {
            return;
        }
        List<MetaObject> metaObjects = classes.stream().map(Right::getElement).collect(Collectors.toList());
        deleteClassRights(metaObjects, subjectId);
    }

    /**
     * Removes the subject's right on each class with ChangeModeEnum.REMOVE. It stops at the first
     * secadmin failure.
     */
    public void deleteClassRights(List<MetaObject> classes, String subjectId) {
        if (classes.isEmpty()) {
            return;
        }
        log.trace("Delete rights for classes: '{}'", classes);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                classes.forEach(r -> {
                    try {
                        // The menu flag plays no role in removal, so null is sent, as in the group
                        // grant.
                        getSecadmin().changeClassRights(r.getClassName(), subjectId, null, ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка удаления прав на класс " + r.getClassName(), e);
                    }
                });
            });
        });
    }

    /**
     * Maps criteria rights to MetaObjects and delegates to the List removal overload.
     */
    public void deleteCriteriaRights(Collection<CriteriaRights> criterias, String subjectId) {
        if (criterias.isEmpty()) {
            return;
        }
        List<MetaObject> metaObjects = criterias.stream().map(Right::getElement).collect(Collectors.toList());
        deleteCriteriaRights(metaObjects, subjectId);
    }

    /**
     * Removes criteria rights one by one, identified by class name and short name.
     */
    public void deleteCriteriaRights(List<MetaObject> criterias, String subjectId) {
        if (criterias.isEmpty()) {
            return;
        }
        log.trace("Delete rights for criterias: '{}'", criterias);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                criterias.forEach(r -> {
                    try {
                        getSecadmin().changeCriteriaRights(r.getClassName(), r.getShortName(), subjectId, ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка удаления прав на представление " + r.getShortName(), e);
                    }
                });
            });
        });
    }

    /**
     * Maps method rights to MetaObjects and delegates to the List removal overload.
     */
    public void deleteMethodRights(Collection<MethodRights> methods, String subjectId) {
        if (methods.isEmpty()) {
            return;
        }
        List<MetaObject> metaObjects = methods.stream().map(Right::getElement).collect(Collectors.toList());
        deleteMethodRights(metaObjects, subjectId);
    }

    /**
     * Removes method rights. Each object's parent name is passed, as in createMethodRights.
     */
    public void deleteMethodRights(List<MetaObject> methods, String subjectId) {
        if (methods.isEmpty()) {
            return;
        }
        log.trace("Delete rights for methods: '{}'", methods);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                methods.forEach(r -> {
                    try {
                        getSecadmin().changeMethodRights(r.getClassName(), r.getShortName(), subjectId, r.getParentName(), ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка удаления прав на метод " + r.getShortName(), e);
                    }
                });
            });
        });
    }

    /**
     * Maps transition rights to MetaObjects and delegates to the List removal overload.
     */
    public void deleteTransitionRights(Collection<TransitionRights> transitions, String subjectId) {
        if (transitions.isEmpty()) {
            return;
        }
        List<MetaObject> metaObjects = transitions.stream().map(Right::getElement).collect(Collectors.toList());
        deleteTransitionRights(metaObjects, subjectId);
    }

    /**
     * Removes transition rights one by one, in list order.
     */
    public void deleteTransitionRights(List<MetaObject> transitions, String subjectId) {
        if (transitions.isEmpty()) {
            return;
        }
        log.trace("Delete rights for transitions: '{}'", transitions);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                transitions.forEach(r -> {
                    try {
                        getSecadmin().changeTransitionRights(r.getClassName(), r.getShortName(), subjectId, ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException("Ошибка удаления прав на переход " + r.getShortName(), e);
                    }
                });
            });
        });
    }

    /**
     * Revokes the right on one class from each listed group. An empty collection returns before
     * logging or opening sessions.
     */
    public void deleteClassRightForGroups(Collection<Subject> groups, String objectName) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Delete right for class {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    String groupId = group.getMain().getShortName();
                    try {
                        getSecadmin().changeClassRights(objectName, groupId, null, ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка удаления права на класс %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Revokes one criteria right of className from each group.
     */
    public void deleteCriteriaRightForGroups(Collection<Subject> groups, String objectName, String className) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Delete right for criteria {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    String groupId = group.getMain().getShortName();
                    try {
                        getSecadmin().changeCriteriaRights(className, objectName, groupId, ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка удаления права на представление %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Revokes one method right from each group, using the same parentName for every call.
     */
    public void deleteMethodRightForGroups(Collection<Subject> groups, String objectName, String className, String parentName) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Delete right for method {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    String groupId = group.getMain().getShortName();
                    try {
                        getSecadmin().changeMethodRights(className, objectName, groupId, parentName,  ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка удаления права на метод %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Revokes one transition right of className from each group.
     */
    public void deleteTransitionRightForGroups(Collection<Subject> groups, String objectName, String className) {
        if (groups.isEmpty()) {
            return;
        }
        log.trace("Delete right for transition {} for groups: '{}'", objectName, groups);
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                groups.forEach(group -> {
                    String groupId = group.getMain().getShortName();
                    try {
                        getSecadmin().changeTransitionRights(className, objectName, groupId, ChangeModeEnum.REMOVE);
                    } catch (SecadminException e) {
                        throw new RepositoryException(String.format("Ошибка удаления права на переход %s для группы %s", objectName, groupId), e);
                    }
                });
            });
        });
    }

    /**
     * Copies from the source subject to the destination: first group memberships when isCopyGroups
     * is set, then rights when rightsMask is non-empty. It returns the secadmin debug text as one
     * entry per line.
     */
    public DebugInformation copyRights(String sourceSubjectId,
                                       String destSubjectId,
                                       boolean isCopyGroups,
                                       String rightsMask,
                                       Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> metaObjectRightsFilterFunction) throws RepositoryException {
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            return openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    // Groups are copied before rights, so the rights copy runs against a
                    // destination that already has the copied memberships.
                    if (isCopyGroups) {
                        getSecadmin().copyGroups(sourceSubjectId, destSubjectId);
                    }
                    // A null or empty mask skips the rights copy entirely. With isCopyGroups also
                    // false, only the debug text is read.
                    if (!Strings.isNullOrEmpty(rightsMask)) {
                        getSecadmin().copyRights(sourceSubjectId,
                                destSubjectId,
                                rightsMask,
                                metaObjectRightsFilterFunction,
                                (sourceSubject, destSubject) -> {
                                    // Callback that secadmin receives for copying rights onto
                                    // instances. It forwards to the user group deployer with the
                                    // same filter used for the main copy.
                                    try {
                                        return getUserGroupDeployer().copyRightsToInstances(sourceSubject, destSubject, metaObjectRightsFilterFunction);
                                    } catch (SecadminException e1) {
                                        // The checked SecadminException is wrapped in
                                        // RuntimeException to leave the callback. The outer catch
                                        // only handles SecadminException, so this wrapper
                                        // propagates unchanged.
                                        throw new RuntimeException(e1);
                                    }
                                });
                    }
                    // Reads debug text kind "B" after the copy. A null text becomes an empty
                    // array, and otherwise each newline-separated line becomes one entry.
                    String debugText = getSecadmin().getDebugText("B");
                    return new DebugInformation(debugText != null ? debugText.split("\n") : new String[0]);
                } catch (SecadminException e) {
                    // The secadmin message is kept as the repository error message.
                    throw new RepositoryException(e.getMessage(), e);
                }
            });
        });

    }

    public DebugInformation copyHierarchyRights(String sourceSubjectId, String destSubjectId, String rightsMask, Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> metaObjectRightsFilterFunction)
            throws RepositoryException {
        // The group list is read in its own data session before the nested sessions open. A
        // subject with no such groups copies nothing but still returns the debug text.
        List<String> groups = getHierarchyGroups(sourceSubjectId);
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            return openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    for (String from : groups) {
                        getSecadmin().copyRights( from,
                                destSubjectId,
                                rightsMask,
                                metaObjectRightsFilterFunction,
                                (sourceSubject, destSubject) -> {
                                    try {
                                        return getUserGroupDeployer().copyRightsToInstances(sourceSubject, destSubject, metaObjectRightsFilterFunction);
                                    } catch (SecadminException e1) {
                                        throw new RuntimeException(e1);
                                    }
                                });
                    }
                    // The debug text accumulated over all the group copies is read once, after the
                    // loop.
                    String debugText = getSecadmin().getDebugText("B");
                    if (debugText == null) {
                        return new DebugInformation(new String[0]);
                    }
                    // Counter lines repeated across groups are summed into one line per label, so
                    // two groups each reporting "Classes: 3." yield one "Classes: 6.".
                    return new DebugInformation(getDebugText(debugText));
                } catch (SecadminException e) {
                    throw new RepositoryException(e.getMessage(), e);
                }
            });
        });
    }

    /**
     * Deploys a user group description through the user group deployer. replaceRights selects
     * REPLACEMENT, otherwise ADD, and the same mode applies to the group and its sub-groups.
     */
    public void upload(MetaUsergroup grp, boolean replaceRights) throws RepositoryException {
        log.trace("Upload user group file for '{}'", grp.getGroupId());
        openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    IUserGroupDeployer ugrpDeployer = getUserGroupDeployer();
                    IUserGroupDeployer.DeployMode mode = replaceRights
                            ? IUserGroupDeployer.DeployMode.REPLACEMENT
                            : IUserGroupDeployer.DeployMode.ADD;
                    // The group itself is deployed before its sub-groups. If deployGroup fails,
                    // deploySubGroups is not called.
                    ugrpDeployer.deployGroup(grp, mode);
                    ugrpDeployer.deploySubGroups(grp, mode);
                } catch (SecadminException e) {
                    throw new RepositoryException(e.getMessage(), e);
                }
            });
        });
    }

    /**
     * Has secadmin rebuild the subject's report rights with the three given flags. It returns the
     * resulting debug text split into lines, or an empty array when there is none.
     */
    public DebugInformation setReportRightsForSubject(String subjectId, boolean revokeUnusedRights, boolean absolutelyAvailable, boolean inclusiveGroups) {
        log.trace("Recreate right to reports for subject: '{}'", subjectId);
        return openSession(ConnectionServiceName.METAMODEL, metamodelSession -> {
            return openSession(ConnectionServiceName.DATA, dataSession -> {
                try {
                    getSecadmin().setReportRightsForSubject(subjectId, revokeUnusedRights, absolutelyAvailable, inclusiveGroups);
                    String debugText = getSecadmin().getDebugText("B");
                    return new DebugInformation(debugText != null ? debugText.split("\n") : new String[0]);
                } catch (SecadminException e) {
                    // The failure message names the subject, and the secadmin exception is kept as
                    // the cause.
                    throw new RepositoryException(String.format("Ошибка пересоздания права на представление для отчёта у %s", subjectId), e);
                }
            });
        });
    }

    /**
     * Session.find returns null when no class has this id, which the callers rely on to filter the
     * row out.
     */
    private ClassEntity findClassEntity(Session metamodelSession, String id) {
        return metamodelSession.find(ClassEntity.class, id);
    }

    private MethodEntity findMethodEntity(Session metamodelSession, String id) {
        return metamodelSession.find(MethodEntity.class, id);
    }

    private CriteriaEntity findCriteriaEntity(Session metamodelSession, String id) {
        return metamodelSession.find(CriteriaEntity.class, id);
    }

    private TransitionEntity findTransitionEntity(Session metamodelSession, String id) {
        return metamodelSession.find(TransitionEntity.class, id);
    }

    /**
     * Loads entities by id with the given query, binding at most ORACLE_IN_LIMIT ids per run.
     * Results from all chunks are merged into one map keyed by entity id.
     */
    private <E> Map<String, E> batchLoadEntities(Session metamodelSession, Class<E> entityClass, List<String> ids, String query) {
        Map<String, E> result = new HashMap<>();
        // For 2500 ids the slices are 0–999, 1000–1999 and 2000–2499, giving three queries. An
        // empty id list runs no query and returns an empty map.
        for (int i = 0; i < ids.size(); i += ORACLE_IN_LIMIT) {
            List<String> batch = ids.subList(i, Math.min(i + ORACLE_IN_LIMIT, ids.size()));
            // The query must use a parameter named "ids". Keys come from getId, so entityClass
            // must be one of the four types getId supports. Ids repeated in the list are matched
            // once per query, since the database returns each entity once.
            result.putAll(metamodelSession.createQuery(query, entityClass).setParameter("ids", batch).getResultList().stream().collect(Collectors.toMap(this::getId, Function.identity())));
        }
        return result;
    }

    /**
     * Key extractor for batchLoadEntities. It picks the id getter by runtime type and throws
     * IllegalArgumentException for any other type.
     */
    private <E> String getId(E entity) {
        if (entity instanceof ClassEntity) {
            return ((ClassEntity) entity).getId();
        } else if (entity instanceof CriteriaEntity) {
            return ((CriteriaEntity) entity).getId();
        } else if (entity instanceof MethodEntity) {
            return ((MethodEntity) entity).getId();
        } else if (entity instanceof TransitionEntity) {
            return ((TransitionEntity) entity).getId();
        } else {
            throw new IllegalArgumentException("Unsupported entity type");
        }
    }

    /**
     * Collects each right's class id and loads the classes in chunks. It then sets each right's
     * clazz from the map, so an id missing from the metamodel leaves clazz null.
     */
    private void fillClasses(Session metamodelSession, List<? extends RightsEntity> rights) {
        List<String> classList = rights.stream().map(RightsEntity::getClassId).collect(Collectors.toList());
        Map<String, ClassEntity> classes = batchLoadEntities(metamodelSession, ClassEntity.class, classList, "FROM ClassEntity cls WHERE cls.id in (:ids)");
        // Many rights can share one class id. They all receive the same ClassEntity instance from
        // the map.
        rights.forEach(cr -> cr.getId().setClazz(classes.get(cr.getClassId())));
    }

    /**
     * Batch-loads criteria by the rights' criteria ids and attaches them. A missing id leaves the
     * criteria null for the caller's filter.
     */
    private void fillCriterias(Session metamodelSession, List<CriteriaRightsEntity> criteriaRights) {
        List<String> criteriasList = criteriaRights.stream().map(CriteriaRightsEntity::getCriteriaId).collect(Collectors.toList());
        Map<String, CriteriaEntity> criterias = batchLoadEntities(metamodelSession, CriteriaEntity.class, criteriasList, "FROM CriteriaEntity crit WHERE crit.id in (:ids)");
        criteriaRights.forEach(cr -> cr.getId().setCriteria(criterias.get(cr.getCriteriaId())));
    }

    /**
     * Batch-loads methods by the rights' method ids. Unknown ids leave the method null.
     */
    private void fillMethods(Session metamodelSession, List<MethodRightsEntity> methodRights) {
        List<String> methodList = methodRights.stream().map(MethodRightsEntity::getMethodId).collect(Collectors.toList());
        Map<String, MethodEntity> methods = batchLoadEntities(metamodelSession, MethodEntity.class, methodList, "FROM MethodEntity met WHERE met.id in (:ids)");
        methodRights.forEach(mr -> mr.getId().setMethod(methods.get(mr.getMethodId())));
    }

    /**
     * Batch-loads transitions by the rights' transition ids. Unknown ids leave the transition
     * null.
     */
    private void fillTransitions(Session metamodelSession, List<TransitionRightsEntity> transitionRights) {
        List<String> transitionList = transitionRights.stream().map(TransitionRightsEntity::getTransitionId).collect(Collectors.toList());
        Map<String, TransitionEntity> transitions = batchLoadEntities(metamodelSession, TransitionEntity.class, transitionList, "FROM TransitionEntity trans WHERE trans.id in (:ids)");
        transitionRights.forEach(tr -> tr.getId().setTransition(transitions.get(tr.getTransitionId())));
    }

    /**
     * Short names of the groups equal to the subject. It excludes the entry whose equal is the
     * owner subject itself and any group whose properties contain '|KERNEL'.
     */
    private List<String> getHierarchyGroups(String subject){
        // Opens only a DATA session, since no metamodel entity is needed for this lookup.
        return openSession(ConnectionServiceName.DATA, dataSession ->
                dataSession.createQuery("SELECT se.id.equal.shortName FROM SubjEqualEntity se WHERE se.id.subject.shortName = :id AND se.id.equal != se.ownerSubject AND se.id.equal.type = 'G' AND coalesce(locate('|KERNEL', se.id.equal.properties), 0) = 0", String.class)
                        .setParameter("id", subject)
                        .getResultList()
        );
    }

    /**
     * Merges debug lines of the form "label: number". Numbers are summed per label, and all other
     * lines are kept verbatim in their original order, followed by one summed line per label.
     */
    private String[] getDebugText(String debugText){
        ArrayList<String> result = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        for (String row : debugText.split("\n")) {
            // Only a row with exactly one colon has two parts. A row like "a:b:c" or "Total:"
            // (trailing empty part dropped by split) is kept as is.
            String[] arr = row.split(":");
            if (arr.length != 2) {
                result.add(row);
            } else {
                try {
                    // Dots are stripped before parsing, so " 1.000." becomes 1000. Text that is
                    // not a number, or does not fit in an int, throws and the row is kept
                    // verbatim.
                    int num = Integer.parseInt(arr[1].replace(".", "").trim());
                    int current = map.getOrDefault(arr[0], 0);
                    map.put(arr[0], current + num);
                } catch (NumberFormatException e) {
                    result.add(row);
                }
            }
        }
        // Summed lines are appended after the verbatim ones, in HashMap iteration order, which
        // does not follow input order. For example, the label "Classes" with 3 and 2 gives
        // "Classes: 5.".
        map.forEach((key, value) -> result.add(key + ": " + value + "."));
        return result.toArray(new String[result.size()]);
    }
}
