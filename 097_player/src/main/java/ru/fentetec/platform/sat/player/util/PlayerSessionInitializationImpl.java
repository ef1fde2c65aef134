/*
 * Bridges the player's session setup and teardown on a JDBC connection to the platform's
 * user-session initialization service. Init passes the current session id and authenticated user,
 * while teardown always uses a light level.
 */
package ru.fentetec.platform.sat.player.util;

import java.sql.Connection;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core1.UserSessionInitializationService;

public class PlayerSessionInitializationImpl implements PlayerSessionInitialization.Service {

    @Override
    public void finitSession(Connection cn) {
        // Teardown ignores whatever level initSession received and always passes LEAVE_CONTEXT
        // with LIGHT_INITIALIZATION.
        UserSessionInitializationService.get().finitSession(cn, UserSessionInitializationService.FinitMode.LEAVE_CONTEXT,
                InitSessionLevel.LIGHT_INITIALIZATION);
    }

    @Override
    public void initSession(Connection cn, InitSessionLevel level) {
        // Session id and user are read from the current OperationContext and SessionContext, so
        // both must be available when this runs; the two zeros are passed unchanged.
        UserSessionInitializationService.get()
                .initSession(cn, OperationContext.get().getSessionId(), SessionContext.get().getAuthenticatedUser(), 0, 0, level);
    }
}
