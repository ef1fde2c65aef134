/*
 * Writes login and logout events to the user-register log through the DAO, inside a session opened
 * by openDataSession. Both methods build a readable message from the user name and IP address,
 * then call writeLogUserRegister with an event code and null as the last argument. A
 * SecadminException is rethrown as a RepositoryException that reuses its own message.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

/**
 * Репозиторий для записи в аудит входа/выхода.
 */
@Repository
public class LoginAuditRepository extends AbstractRepository {
    /**
     * Event codes stored with each record: REGISTERED marks a login and REMOVED marks a logout.
     */
    private static final String LOGIN = "REGISTERED";
    private static final String LOGOUT = "REMOVED";

    public LoginAuditRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    public void login(String username, String ip) throws RepositoryException {
        // The message is built before the session opens. String.format writes a null user name or
        // IP as the text null.
        String message = String.format("Выполнен вход пользователя %s (%s)", username, ip);
        openDataSession(session -> {
            try {
                getUadmDao().writeLogUserRegister(username, LOGIN, message, null);
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    public void logout(String username, String ip) throws RepositoryException {
        String message = String.format("Выполнен выход пользователя %s (%s)", username, ip);
        openDataSession(session -> {
            try {
                getUadmDao().writeLogUserRegister(username, LOGOUT, message, null);
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }
}
