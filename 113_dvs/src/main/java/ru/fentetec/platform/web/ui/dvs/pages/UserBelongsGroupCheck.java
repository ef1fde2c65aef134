package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.UserBelongsGroupCheckJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link UserBelongsGroupCheck} is
 * <br>As a service</br>
 * <p/>
 * Check the user belongs to the group.
 */
public class UserBelongsGroupCheck extends PageWithJSONResponse {
    /**
     * The group membership check and its JSON result are both left to the composer that
     * getInstance returns.
     */
    protected BaseJSONResponseComposer getResponseComposer() {
        return UserBelongsGroupCheckJSONResponseComposer.getInstance();
    }
}
