/*
 * Renders the iPad dashboard that Index sends iPad requests to. On activation it tells IPadLogin
 * to return here after login and lets PageDVSTouch decide the response. Unlike IPadDashboard, it
 * does not set the auto-login flag. It registers mobile-browser access information for itself and
 * for IndirectIPadDashboardIntermediate, which redirects back here.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.InjectPage;

import ru.fentetec.platform.web.ui.dvs.components.PageDVSTouch;
import ru.fentetec.platform.web.ui.dvs.context.DataVisualizationSubsystemSessionContext;
import ru.fentetec.platform.web.ui.dvs.context.IAccessInformation;
import ru.fentetec.platform.web.ui.dvs.context.MobileAccessInformation;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.IPageWithIntermediate;

/**
 * {@link IndirectIPadDashboard} is
 * <br>The dashboard page for iPad-based devices</br>
 */
public class IndirectIPadDashboard implements IPageWithIntermediate {
    @InjectPage
    private IPadLogin login;
    @InjectComponent
    private PageDVSTouch pageDVSTouch;

    static {
        // One INC_M_BROWSER instance is shared by this page and its intermediate page.
        IAccessInformation accessInformation = new MobileAccessInformation(MobileAccessInformation.IncrementMethod.INC_M_BROWSER);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(IndirectIPadDashboard.class, accessInformation);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(IndirectIPadDashboardIntermediate.class, accessInformation);
    }

    /**
     * Only the class is returned; nothing is copied into the intermediate page.
     */
    public Class<?> setupIntermediatePageAndGetItClass() {
        return IndirectIPadDashboardIntermediate.class;
    }

    public Object onActivate() {
        // setupDisableAutoLogin is not called here, so IPadLogin's disableAutoLogin flag is left
        // untouched.
        login.setupAfterLoginPage(this);

        return pageDVSTouch.onActivateHandler(this, login);
    }
}
