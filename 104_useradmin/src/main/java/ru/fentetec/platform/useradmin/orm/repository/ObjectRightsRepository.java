/*
 * Reads a subject's object-level rights, rules and allow/deny lists from the DATA connection. The
 * three methods that also open a METAMODEL session around it replace each row's class references
 * with ClassEntity objects looked up in the metamodel. The nested openSession calls keep the
 * metamodel session open for the whole data callback, so findClassEntity can run while the query
 * results are iterated. Those three methods then drop any row whose class cannot be found, while
 * getClassesBySubject maps ids without filtering. getAvailableExceptions and getDirect split one
 * subject's object ids for a class into two disjoint sets.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsListEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRulesEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class ObjectRightsRepository extends AbstractRepository {

    public ObjectRightsRepository(ConnectionServiceManager connectionServiceManager,
                                  SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    private static final Logger log = LoggerFactory.getLogger(ObjectRightsRepository.class);

    /**
     * Matches on the subject's shortName through the id's subject association, unlike the rules
     * and list queries, which compare the id's subjectId with the given string directly. Both
     * clazz and rightClass must resolve in the metamodel for a row to survive, so a row whose
     * rightClass is missing is dropped even if its clazz resolves.
     */
    public Collection<ObjectRightsExEntity> getObjectRightsEx(String subjectName) throws RepositoryException {
        log.trace("Get object ref right for '{}'", subjectName);
        //noinspection unchecked
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, metamodelSession ->
                openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
                    List<ObjectRightsExEntity> objectRightsEx = dataSession
                            .createQuery("FROM ObjectRightsExEntity ore WHERE ore.id.subjectId.shortName=:id",
                                    ObjectRightsExEntity.class)
                            .setParameter("id", subjectName)
                            .getResultList();

                    // classes are resolved from the metamodel; rows whose classes are missing there are dropped
                    objectRightsEx.forEach(or -> {
                        // The ids are read from the classes loaded with the data row before the
                        // setters overwrite them, so each lookup uses the data-side id.
                        ClassEntity cls = findClassEntity(metamodelSession, or.getId().getClazz().getId());
                        ClassEntity rightClass = findClassEntity(metamodelSession, or.getId().getRightClass().getId());
                        or.getId().setClazz(cls);
                        or.getId().setRightClass(rightClass);
                    });
                    return objectRightsEx.stream()
                            .filter(x -> x.getId().getClazz() != null && x.getId().getRightClass() != null)
                            .collect(Collectors.toList());
                }));
    }

    /**
     * Result order comes from the query: class id, then access group, attribute level and
     * attribute. The stream filter keeps that encounter order, so the returned list stays sorted
     * after unresolved rows are removed.
     */
    public Collection<ObjectRulesEntity> getObjectRules(String subjectName) throws RepositoryException {
        log.trace("Get object rules for '{}'", subjectName);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, metamodelSession ->
                openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
                    List<ObjectRulesEntity> objectRightsEx = dataSession
                            .createQuery("FROM ObjectRulesEntity ore WHERE ore.id.subjectId=:id order by ore.id.clazz.id, " +
                                    "ore.accessGroup, ore.id.attributeLevel, ore.id.attribute", ObjectRulesEntity.class)
                            .setParameter("id", subjectName)
                            .getResultList();
                    objectRightsEx.forEach(or -> {
                        ClassEntity cls = findClassEntity(metamodelSession, or.getId().getClazz().getId());
                        or.getId().setClazz(cls);
                    });
                    return objectRightsEx
                            .stream()
                            .filter(x -> x.getId().getClazz() != null)
                            .collect(Collectors.toList());
                }));
    }

    /**
     * Opens only the DATA session, so the clazz on each returned rule is whatever the data query
     * loaded, not an entity replaced from the metamodel, and no row is filtered out.
     */
    public Collection<ObjectRulesEntity> getObjectRules(String subjectId, String classId) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> dataSession
                .createQuery("FROM ObjectRulesEntity ore WHERE ore.id.subjectId = :subjectId and ore.id.clazz.id = :classId", ObjectRulesEntity.class)
                .setParameter("subjectId", subjectId)
                .setParameter("classId", classId)
                .getResultList());
    }

    /**
     * Sorted by class id, then the allow flag, then object id. Here the class sits on the entity
     * itself rather than in its composite id, so it is read and replaced through getClazz and
     * setClazz on the row.
     */
    public Collection<ObjectRightsListEntity> getObjectRightsList(String subjectName) throws RepositoryException {
        log.trace("Get object rules for '{}'", subjectName);
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, metamodelSession ->
                openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
                    List<ObjectRightsListEntity> objectRightsEx = dataSession
                            .createQuery("FROM ObjectRightsListEntity ore WHERE ore.id.subjectId=:id " +
                                    "order by ore.clazz.id, ore.allow, ore.id.objectId", ObjectRightsListEntity.class)
                            .setParameter("id", subjectName)
                            .getResultList();
                    objectRightsEx.forEach(or -> {
                        ClassEntity cls = findClassEntity(metamodelSession, or.getClazz().getId());
                        or.setClazz(cls);
                    });
                    return objectRightsEx
                            .stream()
                            .filter(x -> x.getClazz() != null)
                            .collect(Collectors.toList());
                }));
    }

    /**
     * DISTINCT returns each class id once for the subject, and each id costs one find on the
     * metamodel session. Nothing filters the mapped list, so an id with no ClassEntity in the
     * metamodel appears as a null element.
     */
    public Collection<ClassEntity> getClassesBySubject(String subjectName) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, modelSession -> {
            //noinspection unchecked
            return openSession(ConnectionService.ConnectionServiceName.DATA, dataDession -> {
                List<String> list = dataDession
                        .createQuery("SELECT DISTINCT ore.id.clazz.id " +
                                        "FROM ObjectRightsEntity ore " +
                                        "WHERE ore.id.subjectId = :subjectName"
                                , String.class)
                        .setParameter("subjectName", subjectName)
                        .getResultList();
                return list.stream()
                        .map(classId -> findClassEntity(modelSession, classId))
                        .collect(Collectors.toList());
            });
        });
    }

    /**
     * Returns object ids from the subject's rights for the class that also have a list row with
     * allow '+'. Example: if the rights rows hold objects A and B and the list holds only A with
     * '+', the result is [A], and getDirect with the same arguments returns [B]. A list row for A
     * with any other allow value does not count.
     */
    public Collection<String> getAvailableExceptions(String subjectName, String classId) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> dataSession
                .createQuery("SELECT ore.id.objectId " +
                        "FROM ObjectRightsEntity ore " +
                        "WHERE ore.id.subjectId =: subjectId " +
                        "AND ore.id.clazz.id =: classId " +
                        " AND EXISTS (SELECT 1 " +
                        "FROM ObjectRightsListEntity orl " +
                        "WHERE " +
                        "      orl.id.subjectId = ore.id.subjectId " +
                        "  and orl.clazz.id = ore.id.clazz.id " +
                        "  and orl.id.objectId = ore.id.objectId " +
                        "  and orl.allow = '+')", String.class)
                .setParameter("subjectId", subjectName)
                .setParameter("classId", classId)
                .getResultList());
    }


    /**
     * Same query as getAvailableExceptions but with NOT EXISTS, so for the same data the two
     * results share no id and together cover every object id in the subject's rights rows for that
     * class.
     */
    public Collection<String> getDirect(String subjectName, String classId) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> dataSession
                .createQuery("SELECT ore.id.objectId " +
                        "FROM ObjectRightsEntity ore " +
                        "WHERE ore.id.subjectId =: subjectId " +
                        "AND ore.id.clazz.id =: classId " +
                        " AND NOT EXISTS (SELECT 1 " +
                        "FROM ObjectRightsListEntity orl " +
                        "WHERE " +
                        "      orl.id.subjectId = ore.id.subjectId " +
                        "  and orl.clazz.id = ore.id.clazz.id " +
                        "  and orl.id.objectId = ore.id.objectId " +
                        "  and orl.allow = '+')", String.class)
                .setParameter("subjectId", subjectName)
                .setParameter("classId", classId)
                .getResultList());
    }

    /**
     * Session.find returns null when no ClassEntity has this id, and the callers' null filters
     * rely on that.
     */
    private ClassEntity findClassEntity(Session metamodelSession, String classId) {
        return metamodelSession.find(ClassEntity.class, classId);
    }
}
