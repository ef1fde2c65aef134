/*
 * At servlet context startup, sets the container's session cookie name to the name CookieService
 * reports, then logs that name.
 */
package ru.fentetec.platform.useradmin;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.authentication.CookieService;

@Component
@RequiredArgsConstructor
public class CookieServletContextInitializer implements ServletContextInitializer {

    private static final Logger log = LoggerFactory.getLogger(CookieServletContextInitializer.class);

    private final CookieService cookieService;


    @Override
    public void onStartup(final ServletContext servletContext) throws ServletException {
        final String cookieName = cookieService.getCookieName();
        // The servlet API accepts SessionCookieConfig changes only before the context finishes
        // initializing, so this must happen in an initializer rather than later in a request or
        // bean.
        servletContext.getSessionCookieConfig().setName(cookieName);
        log.info("Set cookie name [" + cookieName + "]");
    }
}
