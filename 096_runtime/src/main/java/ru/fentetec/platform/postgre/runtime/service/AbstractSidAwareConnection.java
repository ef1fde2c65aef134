/*
 * Connection wrapper that finds the database session id and caches it in the connection's client
 * info. It can also refuse work while delayed actions are still pending. The constructor calls
 * getSID immediately, so the id is resolved while the wrapper is being built. Because of that,
 * getSIDFunction runs during the superclass constructor, before any subclass field initializers,
 * and must not depend on them.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class AbstractSidAwareConnection extends AbstractConnectionWrapper {
    /**
     * Returns a row only if at least one delayed action has an execute_success other than 1.
     * Fetching a single row keeps the check cheap even when many actions are pending.
     */
    private static final String SELECT_COUNT_DELAYED_ACTIONS = "select 1 from delayed_actions where execute_success <> 1 fetch first 1 rows only";
    private static final ILogger LOGGER = Logger.getLogger(AbstractSidAwareConnection.class);

    protected AbstractSidAwareConnection(final Connection inner, final Class<?>... iface) {
        super(inner, iface);
        getSID();
    }

    protected abstract String getSIDFunction();

    /**
     * Reads CLIENTCONTEXT.SID from client info first. Only when that property is absent does it
     * run the subclass query, read the first column of the first row as an int, and write it back
     * to client info so later calls skip the query. Errors are logged, not thrown. If
     * getClientInfo fails, the value stays the empty string and no query runs. If the query fails
     * or returns no row, null is returned.
     */
    public String getSID() {
        Properties clientInfo = new Properties();
        String sidInfo = "";
        try {
            clientInfo = getClientInfo();
            sidInfo = clientInfo.getProperty("CLIENTCONTEXT.SID");
        } catch (SQLException e) {
            LOGGER.error(e);
        }
        if(sidInfo == null) {
            try(final PreparedStatement ps = prepareStatement(getSIDFunction())) {
                final ResultSet rs = ps.executeQuery();
                if(rs.next()){
                    sidInfo = String.valueOf(rs.getInt(1));
                    clientInfo.setProperty("CLIENTCONTEXT.SID", sidInfo);
                    setClientInfo(clientInfo);
                }
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
        return sidInfo;
    }

    /**
     * The check is skipped for the configured DB owner and for users flagged uadmin. Any other
     * user gets a DataAccessException with a localized message as soon as one pending delayed
     * action exists.
     */
    protected void checkDelayedActions(final User user) {
        final boolean isNeedCheck = !user.getUserName().equals(GlobalSettings.get().getDbOwnerName())
                && !user.isUadmin();
        if(isNeedCheck && getNumActionsToPerform() > 0) {
            final String errMessage = Packages.message().get_text("EXEC", "DELAYED_ACTIONS_EXISTS");
            throw new DataAccessException(errMessage);
        }
    }

    /**
     * Returns 0 when no pending row comes back. Otherwise it returns the selected value, which is
     * the constant 1, so callers can only compare the result with zero. SQL errors are rethrown as
     * DataAccessException.
     */
    private int getNumActionsToPerform(){
        int result = 0;
        try(final PreparedStatement ps = prepareStatement(SELECT_COUNT_DELAYED_ACTIONS)) {
            final ResultSet rs = ps.executeQuery();
            if(!rs.next()){
                return result;
            }
            return rs.getInt(1);
        } catch (final SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }
}
