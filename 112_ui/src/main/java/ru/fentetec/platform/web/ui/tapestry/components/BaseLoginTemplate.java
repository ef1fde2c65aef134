/*
 * Shared login-template logic: on page activation it copies the login page's after-login URL and
 * auto-login flag into properties the template renders, then delegates activation to the
 * subclass's page component with a redirecting authenticator. Icon setup is forwarded to the same
 * page component.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.authentication.RedirectToPageAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.ILoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;
import ru.fentetec.platform.web.ui.tapestry.pagesbases.ILogin;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BaseLoginTemplate implements IPageCommon, ILoginTemplate {
	@Property
	@Parameter(required = true)
	private String title;
	@Property
	@Parameter(required = true)
	private String loginCookie;
	/**
	 * Holds the after-login URL only after conversion by Utilities.toJavaScriptValue; stays null
	 * until onActivateHandler runs.
	 */
	@Property
	private String afterLoginURL;
	@Property
	private boolean disableAutoLogin;

	@Override
	public void setupShortcutIcon(Asset shortcutIcon) {
		getBasePage().setupShortcutIcon(shortcutIcon);
	}

	@Override
	public Object onActivateHandler(ILogin loginPage) {
		String afterLoginPageURL = loginPage.getAfterLoginPageURL();
		afterLoginURL = Utilities.toJavaScriptValue(afterLoginPageURL);
		disableAutoLogin = loginPage.isDisableAutoLogin();
		// The result of the page component's handler is returned unchanged, so the request
		// handler's response becomes this activation's response.
		return getBasePage().onActivateHandler(loginPage, new RedirectToPageAuthenticator(loginPage));
	}

	protected abstract BasePage getBasePage();
}
