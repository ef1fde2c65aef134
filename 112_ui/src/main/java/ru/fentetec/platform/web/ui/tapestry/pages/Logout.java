/*
 * Logout page that sends the user to the "login" page after logout handling.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

public class Logout extends BaseLogout {
    @Override
    protected String getLoginPage() {
        return "login";
    }
}
