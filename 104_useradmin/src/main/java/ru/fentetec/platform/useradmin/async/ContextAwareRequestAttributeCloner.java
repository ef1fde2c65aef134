/*
 * Builds a new ServletRequestAttributes around the same request and response and copies
 * request-scope and session-scope attributes into it. On any failure it falls back to the original
 * holder.
 */
package ru.fentetec.platform.useradmin.async;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class ContextAwareRequestAttributeCloner {

    protected RequestAttributes cloneRequestAttributes(final RequestAttributes requestAttributes) {
        RequestAttributes clonedRequestAttribute = null;
        try {
            // The casts fail for non-servlet attributes and a null input fails too. The catch then
            // returns the input unchanged, which is null for a null input.
            clonedRequestAttribute = new ServletRequestAttributes(((ServletRequestAttributes) requestAttributes).getRequest(), ((ServletRequestAttributes) requestAttributes).getResponse());
            cloneFromRequestToCurrent(requestAttributes, clonedRequestAttribute, RequestAttributes.SCOPE_REQUEST);
            cloneFromRequestToCurrent(requestAttributes, clonedRequestAttribute, RequestAttributes.SCOPE_SESSION);
            return clonedRequestAttribute;
        }
        catch (Exception ignored) {}
        return requestAttributes;
    }
    

    protected static void cloneFromRequestToCurrent(final RequestAttributes requestAttributes, final RequestAttributes clonedRequestAttribute, final int scopeRequest) {
        for (String name : requestAttributes.getAttributeNames(scopeRequest)) {
            // The clone wraps the same request, so writing session-scope attributes lands in the
            // same underlying session.
            clonedRequestAttribute.setAttribute(name, requestAttributes.getAttribute(name, scopeRequest), scopeRequest);
        }
    }
}
