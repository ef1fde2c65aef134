/*
 * Wraps a page's JSON composer so that the forms-subsystem session context is set up from the HTTP
 * request before composing and torn down afterwards. It then gives the page and the wrapper to the
 * generic request handler, which sees only a plain IResponseComposer.
 */
package ru.fentetec.platform.web.ui.fs.requests;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.StreamResponse;
import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.requests.IRequestHandler;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.IResponseComposer;

public class FormsSubsystemRequestHandler {

    @Inject
    private IRequestHandler requestHandler;

    private class EstablishingContextResponseComposer implements IResponseComposer {

        private final BaseJSONResponseComposer responseComposer;

        public EstablishingContextResponseComposer(BaseJSONResponseComposer responseComposer) {
            this.responseComposer = responseComposer;
        }

        public StreamResponse compose(HttpServletRequest request, IApplicationContext applicationContext)
                throws UIException {
            FormsSubsystemSessionContext sessionContext = FormsSubsystemSessionContext.get();
            // Establish runs before the try block, so revoke is skipped if establish throws. Once
            // establish succeeds, revoke runs whether composing returns, throws a UIException, or
            // fails at runtime.
            sessionContext.establish(request);
            try {
                return responseComposer.compose(request, applicationContext);
            } finally {
                sessionContext.revoke();
            }
        }

    }

    /**
     * Builds a fresh wrapper on every call, so no wrapper is shared between requests.
     */
    public Object handle(Object activatedPage, BaseJSONResponseComposer responseComposer) {
        return requestHandler.handleWithPotentiallyJSONResponse(
                activatedPage,
                new EstablishingContextResponseComposer(responseComposer)
        );
    }

}
