/*
 * Redirects back to Dashboard after copying its own dashboardID into it, so the ID passes both
 * ways between the two pages.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectPage;

/**
 * {@link DashboardIntermediate} is
 * <br>A dashboard page</br>
 */
public class DashboardIntermediate extends BaseDashboard {
    @InjectPage
    private Dashboard sibling;

    public Class<?> onActivate() {
        return setupSiblingAndGetItClass(sibling);
    }
}
