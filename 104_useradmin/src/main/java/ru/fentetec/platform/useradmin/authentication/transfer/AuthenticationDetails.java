/*
 * Wraps the current user's information in a single mutable property that is null until
 * setCurrentUser is called.
 */
package ru.fentetec.platform.useradmin.authentication.transfer;

import ru.fentetec.platform.useradmin.authentication.userdetails.IUserInfo;

public class AuthenticationDetails {

    private IUserInfo currentUser;

    public IUserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(final IUserInfo currentUser) {
        this.currentUser = currentUser;
    }

}
