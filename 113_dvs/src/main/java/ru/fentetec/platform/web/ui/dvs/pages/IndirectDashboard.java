/*
 * Renders the web dashboard that Index sends non-iPad requests to. On activation it tells Login to
 * return here after login and lets DashboardTemplate decide the response. Unlike Dashboard, it
 * does not set the auto-login flag. It registers browser access information for itself and for
 * IndirectDashboardIntermediate, which redirects back here.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.InjectPage;

import ru.fentetec.platform.web.ui.dvs.components.DashboardTemplate;
import ru.fentetec.platform.web.ui.dvs.context.DataVisualizationSubsystemSessionContext;
import ru.fentetec.platform.web.ui.dvs.context.IAccessInformation;
import ru.fentetec.platform.web.ui.dvs.context.WebAccessInformation;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.IPageWithIntermediate;

/**
 * {@link IndirectDashboard} is
 * <br>The dashboard page</br>
 */
public class IndirectDashboard implements IPageWithIntermediate {
    @InjectPage
    private Login login;
    @InjectComponent
    private DashboardTemplate dashboardTemplate;

    static {
        // One INC_BROWSER instance is shared by this page and its intermediate page.
        IAccessInformation accessInformation = new WebAccessInformation(WebAccessInformation.IncrementMethod.INC_BROWSER);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(IndirectDashboard.class, accessInformation);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(IndirectDashboardIntermediate.class, accessInformation);
    }

    /**
     * Only the class is returned; nothing is copied into the intermediate page.
     */
    public Class<?> setupIntermediatePageAndGetItClass() {
        return IndirectDashboardIntermediate.class;
    }

    public Object onActivate() {
        // setupDisableAutoLogin is not called here, so Login's disableAutoLogin flag is left
        // untouched.
        login.setupAfterLoginPage(this);

        return dashboardTemplate.onActivateHandler(this, login);
    }
}
