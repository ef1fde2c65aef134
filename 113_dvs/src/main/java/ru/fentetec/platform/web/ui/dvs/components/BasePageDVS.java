/*
 * Base for content pages: the subclass supplies a BasePage component that acts as the IPageCommon
 * and handles activation. Before forwarding, activation wraps the given login page in a
 * RedirectToLoginAuthenticator, so the base page receives an authenticator rather than the raw
 * login page.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.authentication.RedirectToLoginAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.components.BasePage;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;

public abstract class BasePageDVS
    extends BaseDVSPage
{
    // Properties

    @Property
    @Parameter(required = true)
    private boolean withoutLogoutButton;

    // Protected methods

    @Override
    protected IPageCommon getPageCommon()
    {
        return getBasePage();
    }

    public Object onActivateHandler(Object activatedPage, Object loginPage)
    {
        // A new authenticator is built on every activation call; the base page's return value is
        // passed back unchanged.
        return
            getBasePage().onActivateHandler(activatedPage, new RedirectToLoginAuthenticator(loginPage));
    }

    protected abstract BasePage getBasePage();
}
