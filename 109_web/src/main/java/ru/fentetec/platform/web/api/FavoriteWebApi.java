/*
 * Contract for the provider of menu and favorites operations that AbstractWebApi finds through
 * ServiceLoader. The first implementation whose isSuitableFor returns true serves every menu
 * command; if none does, loading AbstractWebApi fails with a ServiceConfigurationError. Each
 * method receives one protocol command after AbstractWebApi has run checkSession and
 * canHandleCommand on it, and returns the matching protocol result.
 */
package ru.fentetec.platform.web.api;

import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemDeleteCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemUpdateCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterResult;

public interface FavoriteWebApi {

    /**
     * Called during AbstractWebApi's static initialization, with no request or session at hand.
     * Implementations are tried in ServiceLoader order.
     */
    boolean isSuitableFor();

    /**
     * Backs UserMenuCommand, a search over system and user menu items and folders by the command's
     * criteria.
     */
    UserMenuResult userMenuGet (UserMenuCommand request) throws ApplicationException, SQLException;

    /**
     * Returns the system menu available for the user's roles.
     */
    SystemMenuResult systemMenuGet (SystemMenuCommand request) throws ApplicationException, SQLException;

    /**
     * Adds a menu item or folder to favorites and returns the newly added entry.
     */
    UserMenuItemAddResult userMenuItemAdd (UserMenuItemAddCommand request) throws ApplicationException, SQLException;

    /**
     * Removes a favorites item or folder; the DoneResult only reports completion.
     */
    DoneResult userMenuItemDelete (UserMenuItemDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * Changes the properties of a favorites item or folder.
     */
    DoneResult userMenuItemUpdate (UserMenuItemUpdateCommand request) throws ApplicationException, SQLException;

    /**
     * Stores configured columns for a menu item.
     */
    DoneResult userMenuViewColumnsAdd (UserMenuViewColumnsAddCommand request) throws ApplicationException, SQLException;

    /**
     * Stores a filter for a menu item.
     */
    DoneResult userMenuViewFilterAdd (UserMenuViewFilterAddCommand request) throws ApplicationException, SQLException;

    /**
     * Lists the configured columns of a menu item.
     */
    UserMenuViewColumnsResult userMenuViewColumnsGet (UserMenuViewColumnsCommand request) throws ApplicationException, SQLException;

    /**
     * Returns the text filter of a menu item.
     */
    UserMenuViewTextFilterResult userMenuViewTextFilterGet (UserMenuViewTextFilterCommand request) throws ApplicationException, SQLException;

    /**
     * Lists the filters stored for a menu item.
     */
    UserMenuViewFilterResult userMenuViewFilterGet (UserMenuViewFilterCommand request) throws ApplicationException, SQLException;


}
