/*
 * Renders the web dashboard. On activation it points the login page back at itself, turns off
 * auto-login, exposes the requested dashboard ID to the template as a JavaScript value, and lets
 * DashboardTemplate decide the response. A static block registers one navigation
 * access-information object for this page and for DashboardIntermediate.
 * setupIntermediatePageAndGetItClass copies dashboardID into that sibling, so the ID survives the
 * hop.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.InjectPage;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.dvs.components.DashboardTemplate;
import ru.fentetec.platform.web.ui.dvs.context.DataVisualizationSubsystemSessionContext;
import ru.fentetec.platform.web.ui.dvs.context.IAccessInformation;
import ru.fentetec.platform.web.ui.dvs.context.WebAccessInformation;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.IPageWithIntermediate;
import ru.fentetec.platform.web.ui.utilities.Utilities;

/**
 * {@link Dashboard} is
 * <br>The dashboard page</br>
 */
public class Dashboard extends BaseDashboard implements IPageWithIntermediate {
    @Property
    private String startDashboardID;

    @InjectPage
    private DashboardIntermediate sibling;
    @InjectPage
    private Login login;
    @InjectComponent
    private DashboardTemplate dashboardTemplate;

    static {
        // The same INC_NAV instance is registered for both classes.
        IAccessInformation accessInformation = new WebAccessInformation(WebAccessInformation.IncrementMethod.INC_NAV);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(Dashboard.class, accessInformation);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(DashboardIntermediate.class, accessInformation);
    }

    public Class<?> setupIntermediatePageAndGetItClass() {
        return setupSiblingAndGetItClass(sibling);
    }

    public Object onActivate() {
        login.setupAfterLoginPage(this);
        login.setupDisableAutoLogin(true);
        // The converted value goes into startDashboardID for the template, and dashboardID itself
        // is left unchanged.
        startDashboardID = Utilities.toJavaScriptValue(dashboardID);

        return dashboardTemplate.onActivateHandler(this, login);
    }
}
