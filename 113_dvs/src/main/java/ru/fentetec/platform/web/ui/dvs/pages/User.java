package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.UserJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link User} is
 * <br>As a service</br>
 * <p/>
 * Output data of the user.
 */
public class User extends PageWithJSONResponse {
    /**
     * The user data JSON comes entirely from the composer that getInstance returns.
     */
    protected BaseJSONResponseComposer getResponseComposer() {
        return UserJSONResponseComposer.getInstance();
    }
}
