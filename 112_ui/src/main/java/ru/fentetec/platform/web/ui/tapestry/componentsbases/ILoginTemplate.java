/*
 * Contract for handling page activation given an ILogin, returning any Object.
 */
package ru.fentetec.platform.web.ui.tapestry.componentsbases;

import ru.fentetec.platform.web.ui.tapestry.pagesbases.ILogin;

public interface ILoginTemplate
{
    Object onActivateHandler(ILogin login);
}
