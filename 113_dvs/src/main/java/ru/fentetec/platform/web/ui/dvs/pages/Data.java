/*
 * Serves data as a JSON response through PageWithJSONResponse, with the composer supplied by
 * DataJSONResponseComposer.getInstance.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.DataJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link Data} is
 * <br>As a service</br>
 * <p/>
 * Output data.
 */
public class Data extends PageWithJSONResponse {
    protected BaseJSONResponseComposer getResponseComposer() {
        return DataJSONResponseComposer.getInstance();
    }
}
