/*
 * Backs the menu and write operations of the favorites web API in proxy mode, and inherits the
 * three view-criteria reads from AbstractFavoriteApi. Each method takes the current operation's
 * JDBC connection from OperationContext and hands the request fields to the matching
 * Queries2DBFavorite call. It then wraps the outcome in a protocol result. These calls therefore
 * go over that connection, while the inherited reads go through FavoriteDataAccess and Hibernate.
 */
package ru.fentetec.platform.view.favorites.service;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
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
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterAddCommand;

public class FavoriteCore1ServiceImpl extends AbstractFavoriteApi {

	@Override
	public UserMenuResult userMenuGet(UserMenuCommand request) throws ApplicationException, SQLException {
		UserMenuResult response = new UserMenuResult();
		Connection c = OperationContext.get().getCurrentConnection();
		// The list returned by Queries2DBFavorite becomes the response items as is.
		response.setItems(Queries2DBFavorite.getUserMenuItems(c));
		return response;
	}

	@Override
	public SystemMenuResult systemMenuGet(SystemMenuCommand request) throws ApplicationException, SQLException {
		SystemMenuResult response = new SystemMenuResult();
		Connection c = OperationContext.get().getCurrentConnection();
		response.setItems(Queries2DBFavorite.getSystemMenuItems(c));
		return response;
	}

	@Override
	public UserMenuItemAddResult userMenuItemAdd(UserMenuItemAddCommand request)
			throws ApplicationException, SQLException {
		UserMenuItemAddResult response = new UserMenuItemAddResult();
		Connection c = OperationContext.get().getCurrentConnection();
		// The value returned by addMenuItem becomes the id sent back to the client.
		response.setId(Queries2DBFavorite.addMenuItem(c,
				request.getName(),
				request.getClassID(),
				request.getViewID(),
				request.getCollectionID(),
				request.getProperties()));
		return response;
	}

	@Override
	public DoneResult userMenuItemDelete(UserMenuItemDeleteCommand request)
			throws ApplicationException, SQLException {
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DBFavorite.deleteMenuItem(c, request.getItemID());
		// DoneResult carries no data; it only tells the client the call returned.
		return new DoneResult();
	}

	@Override
	public DoneResult userMenuItemUpdate(UserMenuItemUpdateCommand request)
			throws ApplicationException, SQLException {
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DBFavorite.updateMenuItem(c, request.getItemID(), request.getName(), request.getProperties());
		return new DoneResult();
	}

	@Override
	public DoneResult userMenuViewColumnsAdd(UserMenuViewColumnsAddCommand request)
			throws ApplicationException, SQLException {
		Connection c = OperationContext.get().getCurrentConnection();
		// The whole column list goes in one call, keyed by the menu item id.
		Queries2DBFavorite.addUserMenuViewColumns(c, request.getItemID(), request.getItems());
		return new DoneResult();
	}

	@Override
	public DoneResult userMenuViewFilterAdd(UserMenuViewFilterAddCommand request)
			throws ApplicationException, SQLException {
		Connection c = OperationContext.get().getCurrentConnection();
		// The request's value filters and its text filter go to the same single call.
		Queries2DBFavorite.addUserMenuViewFilter(c, request.getItemID(), request.getItems(), request.getTextFilter());
		return new DoneResult();
	}

	@Override
	public boolean isSuitableFor() {
		// This implementation is chosen only when proxy mode is on in the global settings.
		return GlobalSettings.get().isProxyMode();
	}

}
