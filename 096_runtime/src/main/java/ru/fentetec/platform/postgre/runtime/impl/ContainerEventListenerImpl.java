/*
 * Reads the message period setting once the container has initialized and hands it, parsed as an
 * integer, to the session timeout manager, falling back to 60 when the setting is absent.
 */
package ru.fentetec.platform.postgre.runtime.impl;

import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.BaseSessionTimeoutManager;

public class ContainerEventListenerImpl implements ContainerInitializedEventListener {

    private static final String MESSAGE_PERIOD_SETTINGS = "MESSAGE_PERIOD";
    private static final String MESSAGE_PERIOD_DEFAULT = "60";

    protected static final ILogger LOGGER = Logger.getLogger(ContainerEventListenerImpl.class);

    @Override
    public void onContainerInitialized(ContainerInitializedEvent event) {
        // Settings are read only inside an established transaction context, and the finally block
        // revokes it whether or not the read succeeds.
        TransactionContext.establish();
        try {
            Setting s = SettingsDataAccess.getInstance().getSetting(MESSAGE_PERIOD_SETTINGS);
            // A stored value that is not an integer makes parseInt throw, and the catch below only
            // logs it, so the timeout settings are left unset instead of taking the default.
            BaseSessionTimeoutManager.setTimeoutSettings(Integer.parseInt(s != null ? s.getValue() : MESSAGE_PERIOD_DEFAULT));
        } catch (Exception e) {
            LOGGER.error(e);
        } finally {
            TransactionContext.revoke();
        }
    }

}
