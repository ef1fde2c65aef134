/*
 * Initializes the user context through Context, passing false, then opens the user lock.
 */
package ru.fentetec.platform.business.runtime;

import ru.fentetec.platform.core.container.UserContextInitializer;

public class UserContextInitializerImpl implements UserContextInitializer {
    public void initializeContext() {
        Context.initUserContext(false);
        Context.initUserLockOpen();
    }
}
