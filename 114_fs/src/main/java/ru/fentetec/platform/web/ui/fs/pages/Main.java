/*
 * An entry page that registers itself with the login page as the target after login, then lets the
 * PageFS component decide the activation result. As its intermediate page it offers
 * MainIntermediate, which it first fills with its own request parameters.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.InjectPage;

import ru.fentetec.platform.web.ui.fs.components.PageFS;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.IPageWithIntermediate;

public class Main extends BaseMain implements IPageWithIntermediate {

    @InjectPage
    private MainIntermediate sibling;
    @InjectPage
    private Login login;
    @InjectComponent
    private PageFS pageFS;

    public Class<?> setupIntermediatePageAndGetItClass() {
        return setupSiblingAndGetItClass(sibling);
    }

    public Object onActivate() {
        login.setupAfterLoginPage(this);
        return pageFS.onActivateHandler(this, login);
    }

}
