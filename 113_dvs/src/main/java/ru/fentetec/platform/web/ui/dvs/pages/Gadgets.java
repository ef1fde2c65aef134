package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.GadgetsJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link Gadgets} is
 * <br>As a service</br>
 * <p/>
 * Output list of gadgets.
 */
public class Gadgets extends PageWithJSONResponse {
    /**
     * A new composer builds the gadget list JSON on each call, as Dashboards and Indicators do.
     */
    protected BaseJSONResponseComposer getResponseComposer() {
        return new GadgetsJSONResponseComposer();
    }
}
