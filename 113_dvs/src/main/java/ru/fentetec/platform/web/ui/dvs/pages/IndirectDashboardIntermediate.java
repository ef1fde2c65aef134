package ru.fentetec.platform.web.ui.dvs.pages;

/**
 * {@link IndirectDashboardIntermediate} is
 * <br>The dashboard page</br>
 */
public class IndirectDashboardIntermediate {
    /**
     * Redirects back to IndirectDashboard. Login uses this class as its default return page.
     */
    public Class<?> onActivate() {
        return IndirectDashboard.class;
    }
}
