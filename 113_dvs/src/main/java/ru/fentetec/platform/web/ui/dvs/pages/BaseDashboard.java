/*
 * Holds the dashboardID request parameter and copies it into a sibling page, so a redirect to that
 * sibling keeps the same dashboard ID.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.ActivationRequestParameter;

/**
 * {@link BaseDashboard} is
 * <br>A dashboard page</br>
 */
public abstract class BaseDashboard {
    @ActivationRequestParameter("dashboardID")
    protected String dashboardID;

    protected Class<?> setupSiblingAndGetItClass(BaseDashboard sibling) {
        sibling.dashboardID = dashboardID;
        return sibling.getClass();
    }
}
