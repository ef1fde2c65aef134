/*
 * Adapts the JSON response composer contract for subclasses that only need the WebAPI. The
 * context-based composeResponse takes the WebAPI from the application context and delegates to the
 * abstract two-argument overload, which subclasses implement.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

public abstract class WebAPIBasedJSONResponseComposer extends BaseJSONResponseComposer {
    protected abstract JSONCollection composeResponse(HttpServletRequest request, WebAPI webAPI) throws UIException;

    protected WebAPIBasedJSONResponseComposer() {
        super();
    }

    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, IApplicationContext applicationContext) throws UIException {
        return composeResponse(request, applicationContext.getWebAPI());
    }
}
