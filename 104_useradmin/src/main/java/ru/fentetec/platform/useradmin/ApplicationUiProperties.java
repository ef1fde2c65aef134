/*
 * Binds the boolean property useradmin.ui.enable2l to a bean field, which stays false when the
 * property is absent.
 */
package ru.fentetec.platform.useradmin;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "useradmin.ui")
public class ApplicationUiProperties {

    private boolean enable2l;


    public boolean isEnable2l() {
        return enable2l;
    }


    public void setEnable2l(final boolean enable2l) {
        this.enable2l = enable2l;
    }
}
