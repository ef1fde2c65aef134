/*
 * Serves the user and system favorites menus and their saved view settings over the web API, and
 * reports itself suitable only outside proxy mode. The two read calls load MetaFavorite records
 * through FavoriteDataAccess, drop those MetaFavoriteSecurity rejects, and copy the rest into
 * protocol items. Each write call passes its change to FavoriteService and then commits the
 * current OperationContext transaction, so the commit always follows the last service call of the
 * request. A CoreRuntimeException thrown by the commit is rethrown with its integer error code
 * kept and its message replaced by INCORRECT_REQUEST; exceptions from the service calls themselves
 * are not caught here.
 */
package ru.fentetec.platform.view.favorites.service;

import java.util.Collections;
import java.util.List;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.view.favorites.utils.MetaFavoriteSecurity;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuItem;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItem;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemDeleteCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemUpdateCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumn;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilter;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterAddCommand;

/**
 * Web Api для работы с избранным.
 *
 */
public class FavoriteWebApiImpl extends AbstractFavoriteApi {
    /**
     * User-facing text for a failed commit ("Incorrect request. Contact the administrator."); only
     * the message changes, and the client still receives the original error code.
     */
    private static final String INCORRECT_REQUEST = "Некорректный запрос. Обратитесь к администратору.";

    @Override
    public UserMenuResult userMenuGet(UserMenuCommand request) throws ApplicationException {
        // Set first, so the user lookup and favorites read below run under this initialization
        // level.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        UserMenuResult result = new UserMenuResult();
        User user = SessionContext.get().getAuthenticatedUser();
        // The list is keyed by the name of the session's authenticated user.
        List<MetaFavorite> fvrs = FavoriteDataAccess.getInstance().getFavoritesByUserName(user.getUserName());
        for (MetaFavorite f : fvrs) {
            // Inaccessible favorites are skipped without failing the request, so the result can
            // hold fewer items than the stored list.
            if (!MetaFavoriteSecurity.getInstance().checkFavoriteAccessible(f))
                continue;
            // Position is converted to a string only when present; a null position stays null, and
            // the other null checks pass their values through unchanged.
            result.getItems().add(new UserMenuItem(f.getId(), f.getName(), f.getClassId() == null ? null : f.getClassId(), f.getCriterionId() == null ? null : f.getCriterionId(), f.getCollectionId(), f.getProperties(), f.getMethodId() == null ? null : f.getMethodId(), f.getParentId() == null ? null : f.getParentId(), f.getPosition() == null ? null : f.getPosition().toString()));
        }
        return result;
    }

    @Override
    public SystemMenuResult systemMenuGet(SystemMenuCommand request) throws ApplicationException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        SystemMenuResult result = new SystemMenuResult();
        // The system menu is stored as the favorites of the user named "%SYSTEM%", read through
        // the overload that takes MetaModelDAO.get().
        User systemMenuUser = UserDataAccess.getInstance().getUser("%SYSTEM%");
        List<MetaFavorite> fvrs = FavoriteDataAccess.getInstance().getFavoritesByUserName(MetaModelDAO.get(), systemMenuUser.getUserName());

        for (MetaFavorite f : fvrs) {
            // Uses the two-argument access check with true, whereas the user menu uses the
            // one-argument form.
            if (!MetaFavoriteSecurity.getInstance().checkFavoriteAccessible(f, true))
                continue;
            result.getItems().add(new SystemMenuItem(f.getId(), f.getName(), f.getClassId() == null ? null : f.getClassId(), f.getCriterionId() == null ? null : f.getCriterionId(), f.getMethodId() == null ? null : f.getMethodId(), f.getParentId() == null ? null : f.getParentId(), f.getPosition()));
        }

        // Order comes from SystemMenuItem's natural ordering; the size check only skips sorting an
        // empty list, which would change nothing.
        if (result.getItems().size() > 0) {
            Collections.sort(result.getItems());
        }
        return result;
    }

    @Override
    public UserMenuItemAddResult userMenuItemAdd(UserMenuItemAddCommand request) throws ApplicationException {
        // The new item's identifier comes from FavoriteService and is returned to the client once
        // the commit below succeeds.
        String itemId = FavoriteService.getInstance().fvr_create_item(request.getName(), request.getClassID(),
                request.getViewID(), request.getCollectionID(), request.getProperties());
        UserMenuItemAddResult result = new UserMenuItemAddResult();
        result.setId(itemId);
        try {
            // Reached only if the service call succeeded; when fvr_create_item throws, nothing is
            // committed here and that exception propagates unchanged.
            OperationContext.get().commitTransaction();
        } catch (CoreRuntimeException e) {
            // The caught exception is not passed on as a cause; only its integer error code
            // survives into the new exception.
            throw new CoreRuntimeException("transaction_commit call", e.getErrorCode().getIntValue(), INCORRECT_REQUEST);
        }
        return result;
    }

    @Override
    public DoneResult userMenuItemDelete(UserMenuItemDeleteCommand request) throws ApplicationException {
        FavoriteService.getInstance().fvr_delete_item(request.getItemID());
        try {
            OperationContext.get().commitTransaction();
        } catch (CoreRuntimeException e) {
            throw new CoreRuntimeException("transaction_commit call", e.getErrorCode().getIntValue(), INCORRECT_REQUEST);
        }
        return new DoneResult();
    }

    @Override
    public DoneResult userMenuItemUpdate(UserMenuItemUpdateCommand request) throws ApplicationException {
        FavoriteService.getInstance().fvr_rename_item(request.getItemID(), request.getName(), request.getProperties());
        try {
            OperationContext.get().commitTransaction();
        } catch (CoreRuntimeException e) {
            throw new CoreRuntimeException("transaction_commit call", e.getErrorCode().getIntValue(), INCORRECT_REQUEST);
        }
        return new DoneResult();
    }

    /**
     * Api для добавления колонок в настройках.
     * @param request Запрос
     * @return Результат
     * @throws ApplicationException
     */
    @Override
    public DoneResult userMenuViewColumnsAdd(UserMenuViewColumnsAddCommand request) throws ApplicationException {
        // A null column list means no service call and no commit, yet the client still receives
        // DoneResult.
        if (request.getItems() != null) {
            for (UserMenuViewColumn c : request.getItems()) {
                // Each column is stored through the three-argument fvr_create_filter overload with
                // its index and properties; all columns share the single commit below.
                FavoriteService.getInstance().fvr_create_filter(request.getItemID(), c.getIndex(), c.getProperties());
            }
            try {
                OperationContext.get().commitTransaction();
            } catch (CoreRuntimeException e) {
                throw new CoreRuntimeException("transaction_commit call", e.getErrorCode().getIntValue(), INCORRECT_REQUEST);
            }
        }
        return new DoneResult();
    }

    @Override
    public DoneResult userMenuViewFilterAdd(UserMenuViewFilterAddCommand request) throws ApplicationException {
        // With a null filter list nothing is stored, not even the request's text filter, and
        // DoneResult is still returned.
        if (request.getItems() != null) {
            for (UserMenuViewFilter filter : request.getItems()) {
                FavoriteService.getInstance().fvr_create_filter(
                        request.getItemID(),
                        filter.getIndex(),
                        filter.getMinConditionValue(),
                        filter.getMaxConditionValue(),
                        filter.getMinCondition(),
                        filter.getMaxCondition(),
                        filter.getTextCondition(),
                        filter.getAlias());
            }
            // The text filter is saved once per request after the per-column filters, and all of
            // them are committed together.
            FavoriteService.getInstance().fvr_create_filter(request.getItemID(), request.getTextFilter());
            try {
                OperationContext.get().commitTransaction();
            } catch (CoreRuntimeException e) {
                throw new CoreRuntimeException("transaction_commit call", e.getErrorCode().getIntValue(), INCORRECT_REQUEST);
            }
        }
        return new DoneResult();
    }

    @Override
    public boolean isSuitableFor() {
        // True only when the platform is not running in proxy mode.
        return (!GlobalSettings.get().isProxyMode());
    }
}
