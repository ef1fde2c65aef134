package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.MessageCheckerJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link MessageChecker} is
 * <br>As a service</br>
 * <p/>
 * Check messages and return the result as a JSON-object.
 */
public class MessageChecker extends PageWithJSONResponse {
    /**
     * Checking messages and the JSON result are both left to the composer that getInstance
     * returns.
     */
    protected BaseJSONResponseComposer getResponseComposer() {
        return MessageCheckerJSONResponseComposer.getInstance();
    }
}
