/*
 * FS-styled login page that delegates to the injected login template: the template gets the FS
 * icon and CSS from the base class, and onActivateHandler passes the login page to it and returns
 * whatever it yields.
 */
package ru.fentetec.platform.web.ui.fs.components;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.components.LoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.ILoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.ILogin;

public class LoginFS extends BaseFSPage implements ILoginTemplate
{
    @InjectComponent
    private LoginTemplate loginTemplate;

	@Override
	protected IPageBase getPageBase()
	{
		return loginTemplate;
	}

    public Object onActivateHandler(ILogin loginPage)
    {
        return loginTemplate.onActivateHandler(loginPage);
    }
}
