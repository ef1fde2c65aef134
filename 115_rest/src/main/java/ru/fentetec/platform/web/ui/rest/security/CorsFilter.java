package ru.fentetec.platform.web.ui.rest.security;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

import com.google.common.base.Strings;

/**
 * Lets browser clients of other origins call the REST API with their credentials: the answer to a
 * request whose Origin header matches the origin pattern (the converter servlet's setting) names
 * that origin.
 */
@Provider
public class CorsFilter extends AbstractFilter implements ContainerResponseFilter {

    private final Pattern externalPattern = Pattern.compile(System.getProperty("ru.fentetec.platform.webnav.origin-pattern",
            "http(s)?:\\/\\/([^\\.]+\\.)*((corp)|(portal))\\.example(:[0-9]+)?"), Pattern.CASE_INSENSITIVE);

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        String origin = requestContext.getHeaderString("Origin");
        if (Strings.isNullOrEmpty(origin) || !externalPattern.matcher(origin).matches()) {
            return;
        }
        MultivaluedMap<String, Object> headers = responseContext.getHeaders();
        headers.putSingle("Access-Control-Allow-Origin", origin);
        headers.putSingle("Access-Control-Allow-Credentials", "true");
        headers.putSingle("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS, HEAD");
        headers.putSingle("Access-Control-Allow-Headers", "origin, content-type, accept, authorization");
    }
}
