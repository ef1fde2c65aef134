/*
 * Base for outer page components that carry title and login-cookie parameters, forward shortcut
 * icon setup to a subclass-chosen inner component, and route page activation through the injected
 * request handler.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.authentication.IAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;
import ru.fentetec.platform.web.ui.tapestry.requests.IRequestHandler;

public abstract class BasePage implements IPageCommon {
	@Property
	@Parameter(required = true)
	private String title;
	@Property
	@Parameter(required = true)
	private String loginCookie;
	/**
	 * Injected Tapestry IoC service, used only by onActivateHandler.
	 */
	@Inject
	private IRequestHandler requestHandler;

	@Override
	public void setupShortcutIcon(Asset shortcutIcon) {
		getBasePageBase().setupShortcutIcon(shortcutIcon);
	}

	protected abstract BasePageBase getBasePageBase();

	/**
	 * Passes the activated page and authenticator straight to handleWithNULLResponse and returns
	 * its result as is.
	 */
	public Object onActivateHandler(Object activatedPage, IAuthenticator authenticator) {
		return requestHandler.handleWithNULLResponse(activatedPage, authenticator);
	}
}
