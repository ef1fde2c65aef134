/*
 * Answers licence-option queries by delegating each call to the option manager inside a
 * DATA-connection session from openSession. The four methods differ only in which option-manager
 * method they call and in their error text. A SecadminException is rethrown as a
 * RepositoryException that carries that text and keeps the exception as its cause. Nothing is
 * cached here, so every call goes through openSession again.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

/**
 * Репозиторий с параметрами лицензионных опций.
 */
@Repository
public class LicenseRepository extends AbstractRepository {
    private static final Logger log = LoggerFactory.getLogger(LicenseRepository.class);

    public LicenseRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    /**
     * Returns the boolean from the option manager's isOptionEnabled for the named option,
     * unchanged.
     */
    public boolean isOptionEnabled(String optionId) throws RepositoryException {
        log.trace("Check option " + optionId);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getOptionManager().isOptionEnabled(optionId);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка проверки статуса лицензионной опции.", e);
            }
        });
    }

    /**
     * Returns the result of checkValue for the named value, unchanged.
     */
    public boolean checkValue(String valueName) throws RepositoryException {
        log.trace("Check value " + valueName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getOptionManager().checkValue(valueName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка проверки лицензионной опции.", e);
            }
        });
    }

    /**
     * Returns the option manager's value for the name as a String, with no conversion.
     */
    public String getValue(String valueName) throws RepositoryException {
        log.trace("Get value " + valueName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getOptionManager().getValue(valueName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения лицензионной опции.", e);
            }
        });
    }

    /**
     * Returns the limit as a String, exactly as the option manager gives it; turning it into a
     * number is left to the caller.
     */
    public String getLimit(String valueName) throws RepositoryException {
        log.trace("Get max value " + valueName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                return getOptionManager().getLimit(valueName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка получения лимита опции.", e);
            }
        });
    }
}
