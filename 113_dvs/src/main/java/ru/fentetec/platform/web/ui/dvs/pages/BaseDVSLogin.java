/*
 * Adds a disableAutoLogin flag to the shared login page and leaves the choice of login template to
 * subclasses through getBaseLoginDVS.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.ActivationRequestParameter;

import ru.fentetec.platform.web.ui.dvs.components.BaseLoginDVS;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.ILoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.pages.BaseLogin;

/**
 * {@link BaseDVSLogin} is
 * <br>A login page.</br>
 */
public abstract class BaseDVSLogin extends BaseLogin {
    /**
     * Tapestry writes this flag into links to the page as the disableAutoLogin query parameter and
     * restores it when the page activates.
     */
    @ActivationRequestParameter("disableAutoLogin")
    private boolean disableAutoLogin;

    public boolean isDisableAutoLogin() {
        return disableAutoLogin;
    }

    protected ILoginTemplate getLoginTemplate() {
        return getBaseLoginDVS();
    }

    protected abstract BaseLoginDVS getBaseLoginDVS();

    public void setupDisableAutoLogin(boolean disableAutoLogin) {
        this.disableAutoLogin = disableAutoLogin;
    }
}
