/*
 * Wraps the general Page component in FS styling; on activation it forwards the activated page and
 * a RedirectToLoginAuthenticator built from the login page to Page.onActivateHandler, returning
 * its result.
 */
package ru.fentetec.platform.web.ui.fs.components;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.authentication.RedirectToLoginAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.components.Page;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class PageFS extends BaseFSPage
{
    @InjectComponent
	private Page page;

	@Override
	protected IPageBase getPageBase()
	{
		return page;
	}

    public Object onActivateHandler(Object activatedPage, Object loginPage)
	{
		return page.onActivateHandler(activatedPage, new RedirectToLoginAuthenticator(loginPage));
    }
}
