/*
 * Page that answers in JSON through the shared SecretKeyJSONResponseComposer. Its requests go
 * through the NoCheckAuthenticator inherited from its base class.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.SecretKeyJSONResponseComposer;

public class SecretKey extends PageWithJSONResponseAndNoCheckAuthenticator {
    @Override
    protected BaseJSONResponseComposer getResponseComposer() {
        return SecretKeyJSONResponseComposer.getInstance();
    }
}
