/*
 * Renders the dashboard for iPad requests. On activation it tells IPadLogin to return here after
 * login, disables auto-login, and lets PageDVSTouch decide the response. A static block registers
 * one mobile-app access-information object for this page and for IPadDashboardIntermediate, which
 * redirects straight back here.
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
 * {@link IPadDashboard} is
 * <br>The dashboard page for iPad-based devices</br>
 */
public class IPadDashboard implements IPageWithIntermediate {
    @InjectPage
    private IPadLogin login;
    @InjectComponent
    private PageDVSTouch pageDVSTouch;

    static {
        IAccessInformation accessInformation = new MobileAccessInformation(MobileAccessInformation.IncrementMethod.INC_M_APP);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(IPadDashboard.class, accessInformation);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(IPadDashboardIntermediate.class, accessInformation);
    }

    /**
     * Unlike Dashboard, nothing is copied into the intermediate page; only its class is returned.
     */
    public Class<?> setupIntermediatePageAndGetItClass() {
        return IPadDashboardIntermediate.class;
    }

    public Object onActivate() {
        login.setupAfterLoginPage(this);
        // This page always sets the flag to true, whatever value it held before.
        login.setupDisableAutoLogin(true);

        return pageDVSTouch.onActivateHandler(this, login);
    }
}
