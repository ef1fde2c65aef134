/*
 * Looks up one user row with a native SQL query on the DATA connection's entity manager, either by
 * login name or by operating-system user and domain, and maps it to an IUserInfo. Both lookups
 * handle errors the same way. No row becomes a "not found" UsernameNotFoundException, and any
 * other persistence failure becomes one with the message "Internal error". The private helpers
 * convert nullable columns, turning the lock status into an enum and timestamps into plain Dates.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import com.google.common.base.Strings;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.persistence.Tuple;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Service
public class DbUserLoader implements IUserLoader {
    private static final Logger log = LoggerFactory.getLogger(DbUserLoader.class);

    /**
     * Selects only rows of type 'U'; the domain comes from the first matching sec_domain_entries
     * row, or an empty string when there is none.
     */
    private static final String LOAD_SQL = "SELECT u.name as fullname, coalesce(u.properties, '') as properties," +
            " u.lock_status as lock_status, u.date_lock as date_lock, u.date_unlock as date_unlock," +
            " coalesce((select domain_id from sec_domain_entries a where a.user_id = u.username fetch first 1 rows only), '') as domain_id" +
            " FROM users u WHERE u.type='U' AND u.username=:username";
    /**
     * Same columns as LOAD_SQL plus username, because here the caller knows only the OS account
     * and the login name must be read back.
     */
    private static final String LOAD_BY_OS_SQL = "SELECT u.name as fullname, coalesce(u.properties, '') as properties, u.username as username," +
            " u.lock_status as lock_status, u.date_lock as date_lock, u.date_unlock as date_unlock," +
            " coalesce((select domain_id from sec_domain_entries a where a.user_id = u.username " +
            "fetch first 1 rows only), '') as domain_id" +
            " FROM users u WHERE u.type='U' AND u.os_user=:os_user AND u.os_domain=:os_domain";

    private final ConnectionServiceManager connectionServiceManager;

    @Override
    public IUserInfo loadUser(String username) throws UsernameNotFoundException {
        // A null name becomes an empty string and the input is upper-cased before the query, so
        // 'ivanov' is looked up as 'IVANOV'; the returned info carries this upper-cased input
        // rather than a value read from the row.
        username = Strings.nullToEmpty(username).toUpperCase();
        log.info("Find user '{}'", username);

        Tuple result;
        try {
            // getSingleResult throws NoResultException for zero rows and another
            // PersistenceException subtype for more than one, so duplicate rows end in the
            // "Internal error" branch.
            result = (Tuple) connectionServiceManager.get(ConnectionService.ConnectionServiceName.DATA)
                    .getEntityManager().createNativeQuery(LOAD_SQL, Tuple.class).setParameter("username", username).getSingleResult();
        } catch (NoResultException e) {
            // This clause must stay before the PersistenceException one because NoResultException
            // is its subclass; swapping them would report a missing user as an internal error.
            log.info("User '{}' not found", username);
            throw new UsernameNotFoundException(String.format("User '%s' not found", username));
        } catch (PersistenceException e) {
            log.error(e.getMessage());
            e.printStackTrace();
            throw new UsernameNotFoundException("Internal error", e);
        }

        log.info("User '{}' is found", username);

        // UserInfoImpl takes fullname before username, the reverse of the order OsUserInfoImpl
        // uses.
        return new UserInfoImpl(result.get("fullname").toString(), username, result.get("properties").toString(), getLockStatus(result), getDate(result, "date_lock"), getDate(result, "date_unlock"), getString(result, "domain_id"));
    }

    @Override
    public IUserInfo loadUser(String osUser, String osDomain) throws UsernameNotFoundException {
        log.info("Find user '{}/{}'", osDomain, osUser);

        Tuple result = null;
        try {
            result = (Tuple) connectionServiceManager.get(ConnectionService.ConnectionServiceName.DATA)
                    .getEntityManager().createNativeQuery(LOAD_BY_OS_SQL, Tuple.class).setParameter("os_user", osUser).setParameter("os_domain", osDomain).getSingleResult();
        } catch (NoResultException e) {
            log.info("User '{}/{}' not found", osDomain, osUser);
            throw new UsernameNotFoundException(String.format("User '%s/%s' not found", osDomain, osUser));
        } catch (PersistenceException e) {
            log.error(e.getMessage());
            e.printStackTrace();
            throw new UsernameNotFoundException("Internal error", e);
        }

        log.info("User '{}/{}' is found", osDomain, osUser);

        // The login name comes from the row here, while osUser and osDomain keep the caller's
        // values as given, without upper-casing.
        return new OsUserInfoImpl(osUser, osDomain, result.get("username").toString(), result.get("fullname").toString(), result.get("properties").toString(), getLockStatus(result), getDate(result, "date_lock"), getDate(result, "date_unlock"), getString(result, "domain_id"));
    }

    private UserLockStatus getLockStatus(Tuple result) {
        Object value = result.get("lock_status");
        String stringValue = null;
        if (value != null) {
            stringValue = value.toString();
        }
        return UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(stringValue);
    }

    private Date getDate(Tuple result, String alias) {
        Object value = result.get(alias);
        Date dateValue = null;
        if (value != null) {
            // The driver must return these columns as java.sql.Timestamp; only the millisecond
            // value is copied into a plain Date.
            dateValue = new Date(((Timestamp) value).getTime());

        }
        return dateValue;
    }

    /**
     * A null column yields an empty string, so domain_id is never null in the returned info.
     */
    private String getString(Tuple result, String alias) {
        Object value = result.get(alias);
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    public DbUserLoader(final ConnectionServiceManager connectionServiceManager) {
        this.connectionServiceManager = connectionServiceManager;
    }
}
