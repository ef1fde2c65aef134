package ru.fentetec.platform.core.container;

/**
 * Told when the user of the session logs out (see SessionContext.addLogoutListener).
 */
public interface ILogoutListener {

    void onLogout();
}
