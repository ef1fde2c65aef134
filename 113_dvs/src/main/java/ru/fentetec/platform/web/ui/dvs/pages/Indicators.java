package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.IndicatorsJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link Indicators} is
 * <br>As a service</br>
 * <p/>
 * Output list of indicators.
 */
public class Indicators extends PageWithJSONResponse {
    /**
     * A new composer builds the indicator list JSON on each call.
     */
    protected BaseJSONResponseComposer getResponseComposer() {
        return new IndicatorsJSONResponseComposer();
    }
}
