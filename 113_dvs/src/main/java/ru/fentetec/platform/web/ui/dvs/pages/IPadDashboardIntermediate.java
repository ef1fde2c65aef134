package ru.fentetec.platform.web.ui.dvs.pages;

/**
 * {@link IPadDashboardIntermediate} is
 * <br>The dashboard page for iPad-based devices</br>
 */
public class IPadDashboardIntermediate {
    /**
     * Redirects straight back to IPadDashboard and carries no parameters.
     */
    public Class<?> onActivate() {
        return IPadDashboard.class;
    }
}
