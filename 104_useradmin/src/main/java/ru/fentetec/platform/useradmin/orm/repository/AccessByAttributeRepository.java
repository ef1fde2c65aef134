/*
 * Reads and changes per-object access rights, stored as ObjectRightsExEntity rows, and the
 * metadata around them. Most methods open a METAMODEL session and a DATA session inside it. That
 * way the metadata DAO and the uadm DAO both have a connection, and on CORE they share the
 * METAMODEL session. Reads run HQL against the DATA session and resolve class ids through the
 * METAMODEL session. Every change goes through ISecadmin.changeObjectRightsEx, one right at a
 * time. A failed single change is logged and the loop goes on, so a batch can apply only in part.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import static ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName.DATA;
import static ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName.METAMODEL;

import java.util.Collection;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.core.model.MetaClass;
import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.access.AccessByAttribute;
import ru.fentetec.platform.useradmin.model.access.AccessByAttributeForMetaObject;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessGetterException;
import ru.fentetec.platform.useradmin.orm.repository.access.attribute.AccessByAttributeGetter;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class AccessByAttributeRepository extends AbstractRepository {

    private static final Logger log = LoggerFactory.getLogger(AccessByAttributeRepository.class);

    /**
     * Asked once per getViewData call for the getter that reads view data.
     */
    private final Supplier<AccessByAttributeGetter> accessByAttributeGetterFactory;

    public AccessByAttributeRepository(ConnectionServiceManager connectionServiceManager,
                                       SecadminFactory secadminFactory,
                                       Supplier<AccessByAttributeGetter> accessByAttributeGetterFactory) {
        super(connectionServiceManager, secadminFactory);
        this.accessByAttributeGetterFactory = accessByAttributeGetterFactory;
    }

    /**
     * The criteria come from the metadata DAO, which is why the METAMODEL session is outermost;
     * the getter then reads through the DATA session. A classId without access criteria fails with
     * a fixed message. That RepositoryException reaches the caller wrapped again by each enclosing
     * openSession.
     */
    public AttributeData getViewData(String subjectName, String classId, String[] refId) throws RepositoryException {
        return openSession(METAMODEL, modelSession -> {
            return openSession(DATA, dataDession -> {
                var criteria = findCriteria(classId);
                if (criteria == null) {
                    throw new RepositoryException("Не найдено представление.");
                }

                var getter = accessByAttributeGetterFactory.get();

                try {
                    return getter.getViewData(dataDession, criteria, subjectName, refId);
                } catch (AccessGetterException e) {
                    throw new RepositoryException(e.getMessage(), e);
                }
            });
        });
    }

    /**
     * Passes ADD to changeAccessByAttribute, which makes one call per listed object.
     */
    public void addAccessByAttribute(String subjectName,
                                     AccessByAttribute accessByAttribute) throws RepositoryException {
        changeAccessByAttribute(subjectName, accessByAttribute, ChangeModeEnum.ADD);
    }

    public void deleteAccessByAttribute(String subjectName,
                                        AccessByAttribute accessByAttribute) throws RepositoryException {
        changeAccessByAttribute(subjectName, accessByAttribute, ChangeModeEnum.REMOVE);
    }

    /**
     * Removes every right row of the class whose objectId is in objId, for all subjects and right
     * classes. JOIN FETCH loads each row's subject so remove can read its short name. The result
     * stream is consumed while the DATA session is still open.
     */
    public void deleteAccessByAttributeForAttributeRows(String classId,
                                                        Collection<String> objId) throws RepositoryException {
        openSession(METAMODEL, modelSession -> {
            openSession(DATA, dataDession -> {
                dataDession
                        .createQuery("FROM ObjectRightsExEntity ore "
                                + "JOIN FETCH ore.id.subjectId "
                                + "WHERE ore.id.clazz.id = :classId "
                                + "  and ore.id.objectId in (:objId)", ObjectRightsExEntity.class)
                        .setParameter("classId", classId)
                        .setParameter("objId", objId)
                        .getResultStream()
                        .forEach(this::remove);
            });
        });
    }

    /**
     * Narrower than the method above: it covers one object and only rows whose right class id is
     * in rightClasses.
     */
    public void deleteAccessByAttributeForRightClasses(String classId,
                                                       String objId,
                                                       Collection<String> rightClasses) throws RepositoryException {
        openSession(METAMODEL, modelSession -> {
            openSession(DATA, dataDession -> {
                dataDession
                        .createQuery("FROM ObjectRightsExEntity ore "
                                + "JOIN FETCH ore.id.subjectId "
                                + "WHERE ore.id.clazz.id = :classId "
                                + "  and ore.id.objectId = :objId "
                                + "  and ore.id.rightClass.id in (:rightClasses)", ObjectRightsExEntity.class)
                        .setParameter("classId", classId)
                        .setParameter("objId", objId)
                        .setParameter("rightClasses", rightClasses)
                        .getResultStream()
                        .forEach(this::remove);
            });
        });
    }

    /**
     * Narrowest form: one object and one right class, limited to subjects whose short name is
     * listed.
     */
    public void deleteAccessByAttributeForSubjects(String classId,
                                                   String objId,
                                                   String rightClassId,
                                                   Collection<String> subjects) throws RepositoryException {
        openSession(METAMODEL, modelSession -> {
            openSession(DATA, dataDession -> {
                dataDession
                        .createQuery("FROM ObjectRightsExEntity ore "
                                + "JOIN FETCH ore.id.subjectId "
                                + "WHERE ore.id.clazz.id = :classId "
                                + "  and ore.id.objectId = :objId "
                                + "  and ore.id.rightClass.id = :rightClassId "
                                + "  and ore.id.subjectId.shortName in (:subjects)", ObjectRightsExEntity.class)
                        .setParameter("classId", classId)
                        .setParameter("objId", objId)
                        .setParameter("rightClassId", rightClassId)
                        .setParameter("subjects", subjects)
                        .getResultStream()
                        .forEach(this::remove);
            });
        });
    }

    /**
     * Needs only the METAMODEL session, which gives the metadata DAO its connection.
     */
    public Collection<MetaClass> getAccessClasses() throws RepositoryException {
        return openSession(METAMODEL, modelSession -> {
            try {
                return getMetadataDao().findAccessClasses();
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    /**
     * True when access criteria exist for the class; getViewData needs the same lookup to succeed
     * before it reads any data.
     */
    public boolean hasAttributeByClass(String classId) throws RepositoryException {
        return openSession(METAMODEL, modelSession -> {
            var criteria = findCriteria(classId);
            return criteria != null;
        });
    }

    /**
     * Collects the distinct right class ids from the object's rows and resolves each one through
     * the METAMODEL session. Two rows with right class R1 and one with R2 give two lookups.
     * Session.find gives null for an id with no ClassEntity, so the list can hold nulls.
     */
    public Collection<ClassEntity> getClassesByAttribute(String classId,
                                                         String objectId) throws RepositoryException {
        return openSession(METAMODEL, modelSession -> {
            return openSession(DATA, dataDession -> {
                var objectRightsEx = dataDession
                        .createQuery("FROM ObjectRightsExEntity ore "
                                + "WHERE ore.id.clazz.id = :classId "
                                + "  and ore.id.objectId = :objId", ObjectRightsExEntity.class)
                        .setParameter("classId", classId)
                        .setParameter("objId", objectId)
                        .getResultList();
                return objectRightsEx.stream()
                        .map(ObjectRightsExEntity::getId)
                        .map(ObjectRightsExEntity.ObjectRightsExId::getRightClass)
                        .map(ClassEntity::getId)
                        .distinct()
                        .map(rightClassId -> findClassEntity(modelSession, rightClassId))
                        .collect(Collectors.toList());
            });
        });
    }

    /**
     * Needs only the DATA session. JOIN FETCH loads the subjects with the rows, and distinct keeps
     * a subject found in several rows once.
     */
    public Collection<IUser> getSubjectRightsByClassAttribute(String classId,
                                                              String objectId,
                                                              String rightClassId) throws RepositoryException {
        return openSession(DATA, dataDession -> {
            var objectRightsEx = dataDession
                    .createQuery("FROM ObjectRightsExEntity ore "
                            + "JOIN FETCH ore.id.subjectId "
                            + "WHERE ore.id.clazz.id = :classId "
                            + "  and ore.id.objectId = :objId "
                            + "  and ore.id.rightClass.id = :rightClassId", ObjectRightsExEntity.class)
                    .setParameter("classId", classId)
                    .setParameter("objId", objectId)
                    .setParameter("rightClassId", rightClassId)
                    .getResultList();
            return objectRightsEx.stream()
                    .map(ObjectRightsExEntity::getId)
                    .map(ObjectRightsExEntity.ObjectRightsExId::getSubjectId)
                    .distinct()
                    .collect(Collectors.toList());
        });
    }

    public Collection<MetaClass> getClassesControlAccessByCurrentAttribute(String classId) throws RepositoryException {
        return openSession(METAMODEL, modelSession -> {
            try {
                return getMetadataDao().getClassesControlAccessByCurrentAttribute(classId);
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    public Collection<MetaClass> getClassesHavingViewWithAccessByCurrentAttribute(String classId) throws RepositoryException {
        return openSession(METAMODEL, modelSession -> {
            try {
                return getMetadataDao().getClassesHavingViewWithAccessByCurrentAttribute(classId);
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    /**
     * Finds subjects of type 'G' linked through SubjEqualEntity to a subject that holds rights on
     * the class. Subjects whose properties contain '|KERNEL' are left out. coalesce turns a null
     * result of locate into 0, so such a subject is kept.
     */
    public Collection<IUser> getGroupsWithAccessByCurrentAttribute(String classId,
                                                                   boolean isConsiderSummaryRights) throws RepositoryException {
        return openSession(DATA, dataSession -> {
            var sqlText = new StringBuilder("SELECT se.id.subject "
                    + "FROM SubjEqualEntity se "
                    + "JOIN ObjectRightsExEntity ore "
                    + "ON ore.id.subjectId.shortName = se.id.equal.shortName "
                    + "WHERE "
                    + "ore.id.clazz.id = :classId "
                    + "and se.id.subject.type = 'G' "
                    + "and coalesce(locate('|KERNEL', se.id.subject.properties), 0) = 0");

            // When the flag is false, only rows where the subject is its own equal count, so a
            // group is returned only for rights under its own short name. When it is true, a group
            // G1 linked to G2 is also returned if G2 holds a right on the class.
            if (!isConsiderSummaryRights) {
                sqlText.append(" and se.id.subject.shortName = se.id.equal.shortName");
            }

            var subjectEntities = dataSession
                    .createQuery(sqlText.toString(), SubjectEntity.class)
                    .setParameter("classId", classId)
                    .getResultList();

            // A group that matches several rights rows is returned once.
            return subjectEntities.stream()
                    .distinct()
                    .collect(Collectors.toList());
        });
    }

    /**
     * Grants every combination: 2 subjects, 3 classes and 4 attributes give 24 ADD calls. Each
     * attribute is used as the object id and each class as the right class id.
     */
    public void addAccessByAttributeForMetaObject(String classId,
                                                  AccessByAttributeForMetaObject data) throws RepositoryException {
        openSession(METAMODEL, modelSession -> {
            openSession(DATA, dataDession -> {
                data.getSubjects().forEach(subjectName ->
                        data.getClasses().forEach(referenceClassId ->
                                data.getAttributes().forEach(objectId -> {
                                    try {
                                        getSecadmin().changeObjectRightsEx(
                                                subjectName, objectId, classId, referenceClassId, ChangeModeEnum.ADD);
                                    } catch (SecadminException e) {
                                        log.error(e.getMessage(), e);
                                    }
                                })));
            });
        });
    }

    /**
     * Class ids come from the DATA session and are resolved to ClassEntity through the METAMODEL
     * session; an id with no entity gives null.
     */
    public Collection<ClassEntity> getClassesBySubject(String subjectName) throws RepositoryException {
        return openSession(METAMODEL, modelSession -> {
            return openSession(DATA, dataDession -> {
                var list = dataDession
                        .createQuery("SELECT DISTINCT ore.id.clazz.id "
                                        + "FROM ObjectRightsExEntity ore "
                                        + "WHERE ore.id.subjectId.shortName = :subjectName",
                                String.class)
                        .setParameter("subjectName", subjectName)
                        .getResultList();

                return list.stream()
                        .map(classId -> findClassEntity(modelSession, classId))
                        .collect(Collectors.toList());
            });
        });
    }

    /**
     * Each right class id the subject holds on any object of the class, listed once.
     */
    public Collection<String> getRightClasses(String subjectName,
                                              String classId) throws RepositoryException {
        return openSession(DATA, dataSession -> {
            return dataSession
                    .createQuery("SELECT DISTINCT ore.id.rightClass.id "
                                    + "FROM ObjectRightsExEntity ore "
                                    + "WHERE ore.id.subjectId.shortName = :subject "
                                    + "  AND ore.id.clazz.id = :classId ",
                            String.class)
                    .setParameter("subject", subjectName)
                    .setParameter("classId", classId)
                    .getResultList();
        });
    }

    /**
     * Each object id of the class on which the subject holds any right, listed once.
     */
    public Collection<String> getObjectIdsBySubject(String subjectName,
                                                    String classId) throws RepositoryException {
        return openSession(DATA, dataSession -> {
            return dataSession
                    .createQuery("SELECT DISTINCT ore.id.objectId "
                                    + "FROM ObjectRightsExEntity ore "
                                    + "WHERE ore.id.subjectId.shortName = :subject "
                                    + "  AND ore.id.clazz.id = :classId ",
                            String.class)
                    .setParameter("subject", subjectName)
                    .setParameter("classId", classId)
                    .getResultList();
        });
    }

    /**
     * Gives subjectTo, on each listed object, every right class that subjectFrom holds on any
     * object of the class; the objects of subjectFrom are not used. Two right classes and three
     * objects give six ADD calls. subjectFrom keeps its own rights.
     */
    public void copyAttributeFromSubject(String subjectFrom,
                                         String subjectTo,
                                         String classId,
                                         Collection<String> objects) throws RepositoryException {
        openSession(METAMODEL, modelSession -> {
            openSession(DATA, dataSession -> {
                var rightClasses = dataSession
                        .createQuery("SELECT DISTINCT ore.id.rightClass.id "
                                        + "FROM ObjectRightsExEntity ore "
                                        + "WHERE ore.id.subjectId.shortName = :subject "
                                        + "  AND ore.id.clazz.id = :classId ",
                                String.class)
                        .setParameter("subject", subjectFrom)
                        .setParameter("classId", classId)
                        .stream();

                // The query stream is read while the DATA session is still open.
                rightClasses.forEach(rightClass -> objects.forEach(objId -> {
                    try {
                        getSecadmin().changeObjectRightsEx(subjectTo, objId, classId, rightClass, ChangeModeEnum.ADD);
                    } catch (SecadminException e) {
                        log.error(e.getMessage(), e);
                    }
                }));
            });
        });
    }

    /**
     * Returns null when the class has no access criteria; callers test for it.
     */
    private MetaCriteria findCriteria(String classId) throws RepositoryException {
        try {
            return getMetadataDao().findCriteriaForAccess(classId);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    /**
     * Uses the session passed in, which must still be open; an id with no row gives null.
     */
    private ClassEntity findClassEntity(Session metamodelSession, String classId) {
        return metamodelSession.find(ClassEntity.class, classId);
    }

    /**
     * All four arguments of the change come from the row's composite id. The subject is already
     * loaded by the JOIN FETCH in each calling query. A failure is logged, and the caller goes on
     * to the next row.
     */
    private void remove(ObjectRightsExEntity row) {
        try {
            var subjectName = row.getId().getSubjectId().getShortName();
            var objectId = row.getId().getObjectId();
            var classId = row.getId().getClazz().getId();
            var referenceClassId = row.getId().getRightClass().getId();

            getSecadmin().changeObjectRightsEx(subjectName, objectId, classId, referenceClassId, ChangeModeEnum.REMOVE);
        } catch (SecadminException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Walks the rights entries, their classes and each class's objects. The entry's class name is
     * the classId, the class's short name is the right class id, and each object id gets one call
     * with the given mode. An entry with two classes of three objects each gives six calls.
     */
    private void changeAccessByAttribute(String subjectName,
                                         AccessByAttribute accessByAttribute,
                                         ChangeModeEnum mode) throws RepositoryException {
        openSession(METAMODEL, modelSession -> {
            openSession(DATA, dataDession -> {
                accessByAttribute.getRights().forEach(rights -> {
                    var classId = rights.getClassName();
                    rights.getClasses().forEach(cls -> {
                        var referenceClassId = cls.getShortName();
                        cls.getObjects().forEach(objectId -> {
                            try {
                                getSecadmin().changeObjectRightsEx(subjectName, objectId, classId, referenceClassId, mode);
                            } catch (SecadminException e) {
                                log.error(e.getMessage(), e);
                            }
                        });
                    });
                });
            });
        });
    }
}
