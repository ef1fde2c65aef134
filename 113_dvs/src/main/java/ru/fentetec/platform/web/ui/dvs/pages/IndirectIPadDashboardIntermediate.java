package ru.fentetec.platform.web.ui.dvs.pages;

/**
 * {@link IndirectIPadDashboardIntermediate} is
 * <br>The dashboard page for iPad-based devices</br>
 */
public class IndirectIPadDashboardIntermediate {
    /**
     * Redirects back to IndirectIPadDashboard. IPadLogin uses this class as its default return
     * page.
     */
    public Class<?> onActivate() {
        return IndirectIPadDashboard.class;
    }
}
