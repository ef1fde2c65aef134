/*
 * Login page base: the subclass-supplied login template acts as the IPageCommon for icon setup and
 * also handles page activation. The login page is forwarded to it unchanged, and its result is
 * returned as is.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import ru.fentetec.platform.web.ui.tapestry.components.BaseLoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.ILoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.ILogin;

public abstract class BaseLoginDVS
    extends BaseDVSPage
    implements ILoginTemplate
{
    // Protected methods

    @Override
    protected IPageCommon getPageCommon()
    {
        return getBaseLoginTemplate();
    }

    public Object onActivateHandler(ILogin loginPage)
    {
        return getBaseLoginTemplate().onActivateHandler(loginPage);
    }

    /**
     * LoginDVS and LoginDVSTouch each return their own injected template here, which is used for
     * both icon setup and activation.
     */
    protected abstract BaseLoginTemplate getBaseLoginTemplate();
}
