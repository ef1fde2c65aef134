/*
 * On container startup, reads the lock timeout and message period settings inside a transaction
 * context, reconciles them into one timeout and passes it to both the session timeout manager and
 * the active-method registry. The context is established before the first settings lookup and
 * revoked in finally, so it is released even when a lookup or setter throws.
 */
package ru.fentetec.platform.web.impl;

import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.BaseSessionTimeoutManager;
import ru.fentetec.platform.web.method.ActiveMethods;

public class ContainerEventListenerImpl implements ContainerInitializedEventListener {
    protected static final ILogger LOGGER = Logger.getLogger(ContainerEventListenerImpl.class);

    private static final String LOCK_TIMEOUT_SETTINGS = "LOCK_TIMEOUT";
    private static final String MESSAGE_PERIOD_SETTINGS = "MESSAGE_PERIOD";
    private static final int MESSAGE_PERIOD_DEFAULT = 60;

    @Override
    public void onContainerInitialized(ContainerInitializedEvent containerInitializedEvent) {
        TransactionContext.establish();
        try {
            // Zero stands for "not configured". A missing or unparseable setting leaves it at
            // zero, so the fallback below applies.
            int timeout = 0;
            Setting timeoutSetting = SettingsDataAccess.getInstance().getSetting(LOCK_TIMEOUT_SETTINGS);
            if (null != timeoutSetting) {
                try {
                    timeout = Integer.parseInt(timeoutSetting.getValue());
                } catch (Exception e) {
                    timeout = 0;
                }
            }
            Setting messageSetting = SettingsDataAccess.getInstance().getSetting(MESSAGE_PERIOD_SETTINGS);
            // Stays 60 when the setting is absent or is not an integer.
            int messageNotificationPeriod = MESSAGE_PERIOD_DEFAULT;
            if (null != messageSetting) {
                try {
                    messageNotificationPeriod = Integer.parseInt(messageSetting.getValue());
                } catch (Exception e) {
                    messageNotificationPeriod = MESSAGE_PERIOD_DEFAULT;
                }
            }
            // A non-positive timeout takes the period, and a positive one is raised to at least
            // twice the period. With a period of 60, a timeout of 0 becomes 60, 90 becomes 120 and
            // 200 stays 200.
            if (timeout <= 0) {
                timeout = messageNotificationPeriod;
            } else if (timeout < messageNotificationPeriod * 2) {
                timeout = messageNotificationPeriod * 2;
            }
            BaseSessionTimeoutManager.setTimeoutSettings(timeout);
            ActiveMethods.setTimeoutSettings(timeout);
        } catch (Exception exception) {
            LOGGER.error(exception);
        } finally {
            TransactionContext.revoke();
        }
    }

}
