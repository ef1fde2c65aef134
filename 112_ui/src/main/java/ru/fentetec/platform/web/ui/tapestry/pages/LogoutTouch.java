/*
 * Logout variant that sends the user to "ipadlogin" instead of "login".
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

public class LogoutTouch extends BaseLogout {
    @Override
    protected String getLoginPage() {
        return "ipadlogin";
    }
}
