/*
 * Looks up a single SettingsEntity by name over the DATA connection.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.SettingsEntity;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class SettingsRepository extends AbstractRepository {
    private static final Logger log = LoggerFactory.getLogger(SettingsRepository.class);

    protected SettingsRepository(ConnectionServiceManager connectionServiceManager,
                                 SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    /**
     * JPA's getSingleResult throws NoResultException when no setting has this name and
     * NonUniqueResultException when several do. Neither is wrapped, and the method declares no
     * RepositoryException.
     */
    public SettingsEntity get(String name) {
        log.trace("Get setting {}", name);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session ->
                session.createQuery("FROM SettingsEntity WHERE name=:name", SettingsEntity.class)
                        .setParameter("name", name).getSingleResult());
    }
}
