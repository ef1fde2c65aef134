/*
 * Contract for a login page: a redirect-page source that also says whether auto-login is disabled
 * and which URL to open after login.
 */
package ru.fentetec.platform.web.ui.tapestry.pagesbases;

import ru.fentetec.platform.web.ui.tapestry.authentication.IRedirectToPageSource;

public interface ILogin extends IRedirectToPageSource {

	boolean isDisableAutoLogin();

	String getAfterLoginPageURL();

}
