/*
 * Servlet filter that checks the license before letting API requests through. Each filtered
 * request first runs license verification, ignoring its SecadminException, and then asks
 * checkOptions; a false result ends the request with status 307 and a short text body. Which
 * requests are filtered depends on the configured database type and on the request path and
 * method.
 */
package ru.fentetec.platform.useradmin.authentication.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.useradmin.authentication.service.ILicenseService;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;

@Component
@AllArgsConstructor
public class LicenseRequestFilter extends OncePerRequestFilter {

    private final ILicenseService licenseService;
    private final OrmConfigurationProperties props;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // A SecadminException from verification is swallowed, so whether the request passes
        // depends only on checkOptions.
        try {
            licenseService.verifyLicense();
        } catch (SecadminException ignored) {
        }
        // When the options check fails, the chain is not continued and the client gets status 307
        // with the body "Location license".
        if (!licenseService.checkOptions()) {
            response.setStatus(307);
            response.getWriter().write("Location license");
            return;
        }
        filterChain.doFilter(request, response);
    }

    @Override
    protected boolean shouldNotFilter(final HttpServletRequest request) throws ServletException {
        final String contextPath = request.getContextPath();
        if (props.getDatabase() == OrmConfigurationProperties.DatabaseType.DBI) {
            return true;
        }
        final String uri = request.getRequestURI().toLowerCase();
        if (uri.startsWith(contextPath + "/rest/api/v1/application") ||
                uri.startsWith(contextPath + "/rest/api/v1/auth") ||
                uri.startsWith(contextPath + "/rest/api/v1/license") ||
                uri.startsWith(contextPath + "/rest/api/v1/users/list4license")) {
            return true;
        }
        if (uri.startsWith(contextPath + "/rest/api/v1")) {
            final String method = request.getMethod();
            if (uri.equals(contextPath + "/rest/api/v1/users") && "PUT".equals(method)) {
                return true;
            }
            return false;
        }
        return true;
    }
}
