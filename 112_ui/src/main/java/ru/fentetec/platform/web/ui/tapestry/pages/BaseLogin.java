/*
 * Base for login pages. It keeps the target page for after login in the afterLoginPageURL request
 * parameter and turns that URL back into a Tapestry page link. On activation it falls back to a
 * default target when none was passed, then hands control to the login template. Another page can
 * record itself as the target through setupAfterLoginPage, which uses the intermediate page class
 * it returns.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import org.apache.tapestry5.http.Link;
import org.apache.tapestry5.annotations.ActivationRequestParameter;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.PageRenderLinkSource;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.ILoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.ILogin;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.IPageWithIntermediate;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BaseLogin implements ILogin {
    @ActivationRequestParameter("afterLoginPageURL")
    protected String afterLoginPageURL;

    @Inject
    private PageRenderLinkSource linkSource;

    @Override
    public Link createRedirectToPageLink() throws UIException {
        try {
            Utilities.StringPair splittedURL = Utilities.splitString(afterLoginPageURL, null, "?");

            String page = splittedURL.getFirst();
            // Only the text after the last slash becomes the page name, so "/app/orders" gives
            // "orders". A name without a slash is used unchanged.
            int pos = page.lastIndexOf('/');
            if (pos >= 0)
                page = page.substring(pos + 1);

            Link link = linkSource.createPageRenderLinkWithContext(page);

            String parameters = splittedURL.getSecond();
            // Each "&"-separated piece is split on "=" into a name and a value, and the pair is
            // added to the link as a query parameter.
            if (!parameters.isEmpty())
                for (String parameter : parameters.split("&")) {
                    Utilities.StringPair splittedParameter = Utilities.splitString(parameter, null, "=");
                    link.addParameter(splittedParameter.getFirst(), splittedParameter.getSecond());
                }

            return link;
        } catch (Exception e) {
            // Any failure while parsing the stored URL or building the link is rethrown as a
            // UIException.
            throw new UIException(e.getMessage(), e);
        }
    }

    @Override
    public String getAfterLoginPageURL() {
        return afterLoginPageURL;
    }

    public void setupAfterLoginPage(IPageWithIntermediate beforeLoginPage) {
        setupAfterLoginPage(beforeLoginPage.setupIntermediatePageAndGetItClass());
    }

    private void setupAfterLoginPage(Class<?> afterLoginPageClass) {
        // The redirect URI of the page link is stored, and createRedirectToPageLink parses it back
        // later.
        afterLoginPageURL = linkSource.createPageRenderLink(afterLoginPageClass).toRedirectURI();
    }

    public Object onActivate() {
        // A missing or empty parameter falls back to the subclass's default page before the
        // template handles the activation.
        if (afterLoginPageURL == null || afterLoginPageURL.isEmpty()) {
            setupAfterLoginPage(getDefaultAfterLoginPageClass());
        }

        return getLoginTemplate().onActivateHandler(this);
    }

    protected abstract Class<?> getDefaultAfterLoginPageClass();

    protected abstract ILoginTemplate getLoginTemplate();
}
