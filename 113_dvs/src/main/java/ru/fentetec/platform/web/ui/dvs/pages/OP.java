/*
 * Renders a page through PageDVS rather than DashboardTemplate. On activation it makes Login
 * return here after login, disables auto-login, and lets PageDVS decide the response. A static
 * block registers one navigation access-information object for this page and for OPIntermediate,
 * which redirects straight back here.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.InjectPage;

import ru.fentetec.platform.web.ui.dvs.components.PageDVS;
import ru.fentetec.platform.web.ui.dvs.context.DataVisualizationSubsystemSessionContext;
import ru.fentetec.platform.web.ui.dvs.context.IAccessInformation;
import ru.fentetec.platform.web.ui.dvs.context.WebAccessInformation;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.IPageWithIntermediate;

/**
 * {@link OP} is
 * <br>The dashboard page</br>
 */
public class OP implements IPageWithIntermediate {
    @InjectPage
    private Login login;
    @InjectComponent
    private PageDVS pageDVS;

    static {
        IAccessInformation accessInformation = new WebAccessInformation(WebAccessInformation.IncrementMethod.INC_NAV);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(OP.class, accessInformation);
        DataVisualizationSubsystemSessionContext.addPageAccessInformation(OPIntermediate.class, accessInformation);
    }

    /**
     * Only the intermediate class is returned; unlike Dashboard, no state is copied into it.
     */
    public Class<?> setupIntermediatePageAndGetItClass() {
        return OPIntermediate.class;
    }

    public Object onActivate() {
        login.setupAfterLoginPage(this);
        login.setupDisableAutoLogin(true);

        return pageDVS.onActivateHandler(this, login);
    }
}
