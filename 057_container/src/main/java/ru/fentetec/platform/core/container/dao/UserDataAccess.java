package ru.fentetec.platform.core.container.dao;

import java.util.List;
import java.util.function.Predicate;

import ru.fentetec.platform.core.container.security.orm.Domain;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Access to the users of the system.
 * <br/>Instance: ServiceUtils.lookup(UserDataAccess.class)
 * <br/>Access: UserDataAccess.getInstance()
 */
public interface UserDataAccess {

    UserDataAccess INSTANCE = ServiceUtils.lookup(UserDataAccess.class);

    public static UserDataAccess getInstance() {
        return INSTANCE;
    }

    /**
     * The user by login name, or null.
     */
    User getUserByName(String userName);

    /**
     * Same as getUserByName.
     */
    default User getUser(String userName) {
        return getUserByName(userName);
    }

    /**
     * The user bound to the OS account domain\\user, or null.
     */
    User getUserByOS(String osDomain, String osUser, boolean caseSensitive);

    /**
     * The user bound to the certificate subject and issuer, or null.
     */
    User getUserByCert(String subjectDN, String issuerDN);

    /**
     * The user owning the electronic document key, or null.
     */
    User getEdocUser(String keyId);

    /**
     * Tests the user's current lock status with checker.
     */
    boolean checkLockStatus(User user, Predicate<String> checker);

    /**
     * Security domains of the user; empty when there are none.
     */
    List<Domain> getUserDomains(User user);
}
