/*
 * Reads access subjects over the DATA connection: a single user through the uadm DAO, and lists of
 * subjects found through SubjEqualEntity links or the users entity. The list queries share the
 * same exclusions: they drop subjects whose properties contain the '|KERNEL' marker and those
 * whose lock status is DELETED or TO_DELETE.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.Collection;

import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class SubjectRepository extends AbstractRepository {
    protected SubjectRepository(ConnectionServiceManager connectionServiceManager,
                                SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    public IUser get(String subjectId) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                // A SecadminException from the DAO is rewrapped, so callers handle only
                // RepositoryException.
                return getUadmDao().getUser(subjectId);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения субъекта доступа.", e);
            }
        });
    }

    /**
     * Walks links from the child side: the group is the equal end and the other end is returned.
     * Only rows the subject owns count, and self-links are excluded. coalesce(lockStatus, ' ')
     * keeps subjects with no lock status, because a null tested with NOT IN is not true and the
     * row would be lost. Likewise, a null properties value makes locate null, which coalesce turns
     * into 0.
     */
    public Collection<SubjectEntity> getGroupsChildren(String groupName) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, session ->
                session.createQuery(
                        "SELECT se.id.subject " +
                                "FROM SubjEqualEntity se " +
                                "WHERE se.id.equal.shortName = :id " +
                                "AND se.id.subject != se.id.equal " +
                                "AND se.id.subject = se.ownerSubject " +
                                "AND coalesce(locate('|KERNEL', se.id.subject.properties), 0) = 0 " +
                                "AND coalesce(se.id.subject.lockStatus, ' ') NOT IN ('DELETED','TO_DELETE')", SubjectEntity.class)
                        .setParameter("id", groupName)
                        .getResultList());
    }

    /**
     * Mirror of getGroupsChildren: the user is the subject end and the equal end is returned,
     * restricted to links whose owner has type 'U'.
     */
    public Collection<SubjectEntity> getUsersChildren(String userName) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, session ->
                session.createQuery(
                        "SELECT se.id.equal " +
                                "FROM SubjEqualEntity se " +
                                "WHERE se.id.subject.shortName = :id " +
                                "AND se.id.subject <> se.id.equal " +
                                "AND se.ownerSubject.type = 'U' " +
                                "AND coalesce(locate('|KERNEL', se.id.equal.properties), 0) = 0 " +
                                "AND coalesce(se.id.equal.lockStatus, ' ') NOT IN ('DELETED','TO_DELETE')", SubjectEntity.class
                        )
                        .setParameter("id", userName)
                        .getResultList());
    }

    /**
     * Selects every user and group from the users entity that is not deleted or pending deletion.
     * That test ignores case, and a null lock status counts as '*'. The subject must also carry
     * neither the '|KERNEL' nor the '|REVISOR' marker and must not be named 'IBS'. Results are
     * sorted by shortName ignoring case.
     */
    public Collection<SubjectEntity> getSubjectsToRecreateReportRights() {
        return openSession(ConnectionService.ConnectionServiceName.DATA, session ->
                session.createQuery(
                        "SELECT se " +
                                "FROM users se " +
                                "WHERE se.type in (ru.fentetec.platform.securityadmin.model.SubjectType.USER, ru.fentetec.platform.securityadmin.model.SubjectType.GROUP) " +
                                "AND not upper(coalesce(se.lockStatus, '*')) in ('DELETED', 'TO_DELETE') " +
                                "AND coalesce(locate('|KERNEL', se.properties), 0) = 0 " +
                                "AND coalesce(locate('|REVISOR', se.properties), 0) = 0 " +
                                "AND se.shortName != 'IBS' " +
                                "ORDER BY upper(se.shortName)", SubjectEntity.class
                        )
                        .getResultList());
    }
}
