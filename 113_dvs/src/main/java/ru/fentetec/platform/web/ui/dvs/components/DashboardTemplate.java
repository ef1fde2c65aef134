/*
 * Dashboard wrapper component with two required parameters. It delegates activation to its
 * embedded PageDVS, which wraps the login page in an authenticator and forwards the call to the
 * base page.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

public class DashboardTemplate
{
    @Property
    @Parameter(required = true)
    private boolean withoutLogoutButton;

    @Property
    @Parameter(required = true)
    private String startDashboardID;

    /**
     * Tapestry resolves this by field name to the embedded component with id pageDVS.
     */
    @InjectComponent
    private PageDVS pageDVS;

    public Object onActivateHandler(Object activatedPage, Object loginPage)
    {
        return pageDVS.onActivateHandler(activatedPage, loginPage);
    }
}
