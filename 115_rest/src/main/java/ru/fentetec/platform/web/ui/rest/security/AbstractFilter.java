package ru.fentetec.platform.web.ui.rest.security;

import javax.servlet.http.HttpServletRequest;

import com.google.common.base.Strings;

import ru.fentetec.platform.web.ui.rest.Constants;

/**
 * Base of the REST filters.
 */
public abstract class AbstractFilter {

    /**
     * A request of the REST API proper (/rest/api/...), below the context path; the session
     * endpoints under /rest/auth are not.
     */
    protected boolean isRestApiRequest(HttpServletRequest request) {
        if (request == null || request.getRequestURI() == null) {
            return false;
        }
        String path = request.getRequestURI().substring(Strings.nullToEmpty(request.getContextPath()).length());
        return path.startsWith(Constants.API_V1 + "/") || path.equals(Constants.API_V1);
    }
}
