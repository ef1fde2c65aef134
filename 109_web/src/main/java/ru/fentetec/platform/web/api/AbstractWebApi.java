package ru.fentetec.platform.web.api;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.ParameterDirection;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.ICommandBase;
import ru.fentetec.platform.web.api.protocol.RequestNotAllowedException;
import ru.fentetec.platform.web.api.protocol.method.MethodActionResult;
import ru.fentetec.platform.web.api.protocol.method.MethodParameter;
import ru.fentetec.platform.web.api.protocol.method.MethodParameterValue;
import ru.fentetec.platform.web.api.protocol.method.MethodRegularActionCommandBase;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.SessionTimeoutSetCommand;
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
import ru.fentetec.platform.web.util.BusinessAPI;

/**
 * The API used to access server cft platform business logic
 */
public abstract class AbstractWebApi implements WebAPI {
	/**
	 * Profile consulted when the user's own profile has no value for a setting.
	 */
	protected static final String DEFAULT_PROFILE = "DEFAULT";
	protected static final String OBJECT_VALIDATE_SETTING_NAME = "NAV.VW.OBJECT_VALIDATE.ENABLED";
	protected static final String AS_DB_SESSION_MODE = "AS.DB_SESSION_MODE";
    protected static final String SESSION_MODE_SINGLE = "SINGLE";
    protected static final String SESSION_MODE_FORM = "FORM";
    private static Optional<FavoriteWebApi> favoriteService = Optional.ofNullable(null);

	static {
		// Runs once at class load and takes the first provider, in ServiceLoader discovery order,
		// whose isSuitableFor() is true. With none, ServiceConfigurationError aborts class
		// initialization, so every handler below can rely on favoriteService.get().
		Collection<FavoriteWebApi> services = new ArrayList<FavoriteWebApi>();

		ServiceLoader.load(FavoriteWebApi.class).forEach(services::add);
		favoriteService = services.stream().filter(FavoriteWebApi::isSuitableFor).findFirst();

		if (!favoriteService.isPresent()) {
			throw new ServiceConfigurationError("No one service found");
		}

	}

	/**
	 * Searches and returns system and user menu items and folders
	 * 
	 * @param request
	 *            menu items and folders search criteria
	 * @return result containing found system and user menu items and folders
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public UserMenuResult handle(UserMenuCommand request) throws ApplicationException, SQLException {
        // Each handler checks the session, then canHandleCommand, and delegates only if neither
        // throws.
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
	    return favoriteService.get().userMenuGet(request);
	}

	/**
	 * Gets system menu available for user roles
	 * 
	 * @return system menu
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public SystemMenuResult handle(SystemMenuCommand request) throws ApplicationException, SQLException {
	    checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return favoriteService.get().systemMenuGet(request);
	}

	/**
	 * Adds menu item or folder to favorites
	 * 
	 * @param request
	 *            menu properties
	 * @return newly added menu item or folder
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public UserMenuItemAddResult handle(UserMenuItemAddCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
	    return favoriteService.get().userMenuItemAdd(request);
	}

	/**
	 * Removes menu item or folder from favorites
	 * 
	 * @param request
	 *            menu properties
	 * @return operation execution status
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public DoneResult handle(UserMenuItemDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
	    return favoriteService.get().userMenuItemDelete(request);
	}

	/**
	 * Changes menu item or folder properties
	 * 
	 * @param request
	 *            properties to change
	 * @return operation result status
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public DoneResult handle(UserMenuItemUpdateCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
	    return favoriteService.get().userMenuItemUpdate(request);
	}

	/**
	 * Adds confcolumns for the menu item
	 * 
	 * @param request
	 *            properties and confcolumn to add
	 * @return operation result status
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public DoneResult handle(UserMenuViewColumnsAddCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return favoriteService.get().userMenuViewColumnsAdd(request);
	}
	
	/**
	 * Adds filter for the menu item
	 * 
	 * @param request
	 *            properties and filter to add
	 * @return operation result status
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public DoneResult handle(UserMenuViewFilterAddCommand request) throws ApplicationException, SQLException {
	    checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return favoriteService.get().userMenuViewFilterAdd(request);
	}

	/**
	 * Searches list confcolumns for the menu item
	 * 
	 * @param request
	 *            properties and search request
	 * @return confcolumns
	 * @throws ApplicationException
	 *             business error
	 * @throws SQLException 
	 */
	@Override
	public UserMenuViewColumnsResult handle(UserMenuViewColumnsCommand request) throws ApplicationException, SQLException {
	    checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return favoriteService.get().userMenuViewColumnsGet(request);
	}
	
	/**
	 * Gets text filter for the menu item
	 * 
	 * @param request
	 *            text filter request properties
	 * @return text filter
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	public UserMenuViewTextFilterResult handle(UserMenuViewTextFilterCommand request) throws ApplicationException, SQLException {
	    checkSession(request);
        canHandleCommand(false, request.getSessionId());
	    return favoriteService.get().userMenuViewTextFilterGet(request);
	}
	
	/**
	 * Gets list filters for the menu item
	 * @param request
	 * @return filters
     * @throws SQLException 
	 */
	@Override
	public UserMenuViewFilterResult handle(UserMenuViewFilterCommand request) throws ApplicationException, SQLException {
	    checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return favoriteService.get().userMenuViewFilterGet(request);
	}

	/**
	 * Sets session timeout before session expires.
	 * 
	 * @param request
	 *            session timeout
	 * 
	 * @return result
	 * 
	 * @throws ApplicationException
	 *             business error
	 */
	@Override
	@Deprecated
	public DoneResult handle(SessionTimeoutSetCommand request) throws ApplicationException {
		// Unlike the other handlers, the session is checked with forMonitoring set to true.
		checkSession(request, true);
		canHandleCommand(false, request.getSessionId());
		// Maps "UNLIMITED" to -1 and "DEFAULT" to 0, both case-insensitive. Other text goes
		// through parseInt, e.g. "600" gives 600. Non-numeric text becomes ApplicationException,
		// and a null timeout throws NullPointerException at the first comparison.
		Integer passiveSessionTimeout = 0;
		if (request.getTimeout().equalsIgnoreCase("UNLIMITED")) {
			passiveSessionTimeout = -1;
		} else if (request.getTimeout().equalsIgnoreCase("DEFAULT")) {
			passiveSessionTimeout = 0;
		} else {
			try {
				passiveSessionTimeout = Integer.parseInt(request.getTimeout());
			} catch (NumberFormatException e) {
				LOG.error(e.getLocalizedMessage(), e);
				throw new ApplicationException(e.getLocalizedMessage());
			}
		}
		SessionTimeout.setPassiveSessionTimeoutFromClient(passiveSessionTimeout);
		return new DoneResult();
	}
	
	/**
	 * Every handler in this class passes isRefresh as false. An ApplicationException thrown here
	 * propagates and stops the command.
	 */
	protected abstract void canHandleCommand(boolean isRefresh, String sessionId) throws ApplicationException;

	/**
	 * Ordinary handlers use the non-monitoring check.
	 */
	protected void checkSession(ICommandBase command) throws ApplicationException {
	    checkSession(command, false);
	}

	protected void checkSession(ICommandBase command, boolean forMonitoring) throws ApplicationException {
		SessionGuard.checkSession(command.getSessionId(), forMonitoring);
	}

	/**
	 * Reads the user's profile value and falls back to DEFAULT only when it is null, so an empty
	 * string does not fall back. Only "1", "true", "y" or "yes" (letters case-insensitive) allow
	 * the request. Any other value, or none in either profile, throws RequestNotAllowedException.
	 */
	protected void checkSettingsForRequest(String settingName) throws RequestNotAllowedException {
		boolean value = false;
		String profile = BusinessAPI.get().getUserProfile();
		String setting = BusinessAPI.get().stdio_get_resource(profile, settingName);
		if (setting == null)
			setting = BusinessAPI.get().stdio_get_resource(DEFAULT_PROFILE, settingName);
		if (setting != null)
			value = setting.equals("1") || setting.equalsIgnoreCase("true") || setting.equalsIgnoreCase("y") || setting.equalsIgnoreCase("yes");
		if (!value) {
			throw new RequestNotAllowedException();
		}
	}

	/**
	 * Unlike checkSettingsForRequest there is no DEFAULT fallback, and a missing value gives "".
	 */
	protected String getUserProfileSettingValue(String settingName) {
		String profile = BusinessAPI.get().getUserProfile();
		String setting = BusinessAPI.get().stdio_get_resource(profile, settingName);
		if (setting != null)
			return setting;
		return "";
	}

	/**
	 * Does nothing unless the request asks for out parameters. Adds OUT and INOUT values to the
	 * result and skips STRUCTURE-typed ones. An exception on one parameter is logged and the rest
	 * are still added.
	 */
	protected void fillOutParameters(final MethodRegularActionCommandBase request, final MethodActionResult result, final IMethod provider) {
		if (!request.isFillOutParameters()) {
			return;
		}
		LOG.debug(request.getClass().toString() + " " + provider.getMethod().getOwnerClass().getId() + "." + provider.getMethod().getShortName()
				+ ":  Filling out parameters");
		provider.getMethod()
				.getParameters()
				.stream()
				.filter(parameter -> ParameterDirection.OUT.equals(parameter.getDirection()) || ParameterDirection.INOUT.equals(parameter.getDirection()))
				.forEach(parameter -> {
					try {
						if (!BaseClass.STRUCTURE.equals(parameter.getTypeClass().getBaseClass())) {
							Object value = provider.getFeatureValue(parameter, null, null);
							result.getOutParameterValues().add(new MethodParameterValue(new MethodParameter(parameter), value));
						}
					} catch (Exception e) {
						LOG.error(e);
					}
				});
	}

}
