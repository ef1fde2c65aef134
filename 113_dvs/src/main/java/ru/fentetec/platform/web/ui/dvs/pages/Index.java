package ru.fentetec.platform.web.ui.dvs.pages;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.utilities.WebUtilities;

/**
 * {@link Index} is
 * <br>The start page</br>
 * <p>The page points at the dashboard page that suitable for a concrete target</p>
 */
public class Index {
    @Inject
    private HttpServletRequest request;

    /**
     * iPad requests get the touch indirect dashboard, and every other request gets the web one.
     */
    public Class<?> onActivate() {
        if (WebUtilities.isIPad(request))
            return IndirectIPadDashboard.class;

        return IndirectDashboard.class;
    }
}
