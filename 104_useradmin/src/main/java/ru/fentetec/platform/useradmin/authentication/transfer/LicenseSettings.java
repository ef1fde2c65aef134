/*
 * Holds a single licence flag, uauthExt, which is false until set.
 */
package ru.fentetec.platform.useradmin.authentication.transfer;

public class LicenseSettings {

    private boolean uauthExt;

    public boolean isUauthExt() {
        return uauthExt;
    }

    public void setUauthExt(final boolean uauthExt) {
        this.uauthExt = uauthExt;
    }

}
