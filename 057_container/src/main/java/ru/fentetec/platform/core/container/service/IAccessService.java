package ru.fentetec.platform.core.container.service;

import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Access checks and user data for the nav package and the web API.
 * <br/>Instance: IAccessService.INSTANCE (ServiceUtils.lookup).
 */
public interface IAccessService {

    IAccessService INSTANCE = ServiceUtils.lookup(IAccessService.class);

    /**
     * Whether the Novo client may be used.
     */
    boolean checkNovoAllowed();

    /**
     * Whether the user is privileged; a null user name means the current user.
     */
    boolean checkUserPrivileged(String userName);

    /**
     * Whether the user may work from the (MAC) address.
     */
    default boolean checkAddressAccessible(String address, String userName) {
        return SecurityDataAccess.getInstance().checkAddressAccessible(address, userName);
    }

    /**
     * Full name of the user.
     */
    default String getUserName(User user) {
        return user.getName();
    }

    /**
     * Login (short) name of the user.
     */
    default String getUserShortName(User user) {
        return user.getUserName();
    }

    /**
     * The user's properties string.
     */
    default String getUserProperties(User user) {
        return user.getProperties();
    }
}
