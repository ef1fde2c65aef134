/*
 * Fixes the authenticator to the shared NoCheckAuthenticator instance, so subclasses only need to
 * choose a response composer.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import ru.fentetec.platform.web.ui.tapestry.authentication.IAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.authentication.NoCheckAuthenticator;

public abstract class PageWithJSONResponseAndNoCheckAuthenticator extends PageWithJSONResponseAndAuthenticator {
    @Override
    protected IAuthenticator getAuthenticator() {
        return NoCheckAuthenticator.getInstance();
    }
}
